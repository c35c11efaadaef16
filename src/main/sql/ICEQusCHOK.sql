-- Prebuilt database of the app, installed from the assets as ICEQusCHOK.mpg.
-- The build turns this file into target/generated-assets/ICEQusCHOK.mpg with
--   sqlite3 :memory: ".read src/main/sql/ICEQusCHOK.sql" ".save target/generated-assets/ICEQusCHOK.mpg"
-- Column positions matter: the code reads rows by index (getString(n)).
PRAGMA user_version=1;

-- Users. Column 12 (Judge) holds drawing-rating coins not yet paid; SampleUser's Judge is the
-- data version that the first sign-in checks (below 1000006 = sample drawings not yet moved).
CREATE TABLE Register (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  UID TEXT,
  NickName TEXT,
  UserName TEXT,
  PWD TEXT,
  emailAdr TEXT,
  Phone TEXT,
  UserGold INTEGER,
  SolutionCount INTEGER,
  ColorCollect TEXT,
  QusCount INTEGER,
  RegDate TEXT,
  Judge INTEGER DEFAULT 0
);
INSERT INTO Register (_id, UID, NickName, UserName, PWD, emailAdr, Phone, UserGold, SolutionCount, ColorCollect, QusCount, RegDate, Judge)
VALUES (1, 'A000000001', NULL, 'Guest000001', '', NULL, NULL, 200, 500, '12345', 500, '2013-05-20', 0);
INSERT INTO Register (_id, UID, NickName, UserName, PWD, emailAdr, Phone, UserGold, SolutionCount, ColorCollect, QusCount, RegDate, Judge)
VALUES (2, 'A000000002', NULL, 'SampleUser', 'sample', NULL, NULL, 200, 500, '12345', 500, '2013-05-20', 1000005);

-- Question bank. Category codes as in SetQuestionActivity: 1 物品, 2 動物, 3 動作, 4 形容詞,
-- 5 地名, 6 成語, 7 天氣, 8 人物, 9 時事, 11 水果, 12 蔬菜, 13 食物, 10 其他, 50 English
-- (Description = the Chinese meaning). Difficult runs 1 (easy) to 3 (hard).
CREATE TABLE Question (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  Question TEXT,
  Difficult INTEGER,
  Category INTEGER,
  Description TEXT,
  CreaterID TEXT
);
INSERT INTO Question (Question, Difficult, Category, Description, CreaterID) VALUES
  ('房子', 1, 1, NULL, 'System'),
  ('雨傘', 1, 1, NULL, 'System'),
  ('椅子', 1, 1, NULL, 'System'),
  ('電話', 2, 1, NULL, 'System'),
  ('貓', 1, 2, NULL, 'System'),
  ('兔子', 1, 2, NULL, 'System'),
  ('大象', 1, 2, NULL, 'System'),
  ('長頸鹿', 2, 2, NULL, 'System'),
  ('跑步', 1, 3, NULL, 'System'),
  ('游泳', 1, 3, NULL, 'System'),
  ('睡覺', 1, 3, NULL, 'System'),
  ('唱歌', 2, 3, NULL, 'System'),
  ('開心', 2, 4, NULL, 'System'),
  ('生氣', 2, 4, NULL, 'System'),
  ('高大', 2, 4, NULL, 'System'),
  ('台北', 2, 5, NULL, 'System'),
  ('日本', 2, 5, NULL, 'System'),
  ('巴黎', 3, 5, NULL, 'System'),
  ('畫蛇添足', 3, 6, NULL, 'System'),
  ('對牛彈琴', 3, 6, NULL, 'System'),
  ('守株待兔', 3, 6, NULL, 'System'),
  ('井底之蛙', 3, 6, NULL, 'System'),
  ('太陽', 1, 7, NULL, 'System'),
  ('下雨', 1, 7, NULL, 'System'),
  ('彩虹', 1, 7, NULL, 'System'),
  ('颱風', 2, 7, NULL, 'System'),
  ('醫生', 1, 8, NULL, 'System'),
  ('老師', 1, 8, NULL, 'System'),
  ('警察', 2, 8, NULL, 'System'),
  ('選舉', 3, 9, NULL, 'System'),
  ('奧運', 2, 9, NULL, 'System'),
  ('地震', 2, 9, NULL, 'System'),
  ('蘋果', 1, 11, NULL, 'System'),
  ('香蕉', 1, 11, NULL, 'System'),
  ('西瓜', 1, 11, NULL, 'System'),
  ('葡萄', 2, 11, NULL, 'System'),
  ('紅蘿蔔', 2, 12, NULL, 'System'),
  ('高麗菜', 2, 12, NULL, 'System'),
  ('玉米', 1, 12, NULL, 'System'),
  ('漢堡', 1, 13, NULL, 'System'),
  ('麵包', 1, 13, NULL, 'System'),
  ('蛋糕', 1, 13, NULL, 'System'),
  ('冰淇淋', 2, 13, NULL, 'System'),
  ('星星', 1, 10, NULL, 'System'),
  ('愛心', 1, 10, NULL, 'System'),
  ('生日', 2, 10, NULL, 'System'),
  ('cat', 1, 50, '貓', 'System'),
  ('dog', 1, 50, '狗', 'System'),
  ('sun', 1, 50, '太陽', 'System'),
  ('fish', 1, 50, '魚', 'System'),
  ('tree', 1, 50, '樹', 'System'),
  ('book', 1, 50, '書', 'System'),
  ('car', 1, 50, '汽車', 'System'),
  ('bird', 1, 50, '鳥', 'System'),
  ('moon', 2, 50, '月亮', 'System'),
  ('apple', 2, 50, '蘋果', 'System'),
  ('house', 2, 50, '房子', 'System'),
  ('flower', 2, 50, '花', 'System');

-- Drawings. Column 5 (FilePlace) 'User' = the user's save folder, anything else = the app's
-- assets; column 14 (FileName) is a zip holding ICEdrawfile.db. Description '1000' = uploaded.
-- Rows with _id >= 1185 are the ones the first sign-in copies into the running database.
CREATE TABLE AppUID (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  UID TEXT,
  QuestionID INTEGER,
  Question TEXT,
  Difficult INTEGER,
  FilePlace TEXT,
  Category INTEGER,
  Description TEXT,
  option1 TEXT,
  option2 TEXT,
  UserName TEXT,
  UserID TEXT,
  Judge INTEGER,
  CreateDate TEXT,
  FileName TEXT
);
-- Sample drawings by other players; question, difficulty and category come from the bank.
INSERT INTO AppUID (_id, QuestionID, Question, Difficult, FilePlace, Category, Description, option1, UserName, Judge, CreateDate, FileName)
  SELECT 1, _id, Question, Difficult, 'Asset', Category, '0', NULL, '小明', 0, '2013-05-20', 'sample1.zip' FROM Question WHERE Question = '太陽';
INSERT INTO AppUID (_id, QuestionID, Question, Difficult, FilePlace, Category, Description, option1, UserName, Judge, CreateDate, FileName)
  SELECT 2, _id, Question, Difficult, 'Asset', Category, '0', NULL, '阿花', 0, '2013-05-20', 'sample2.zip' FROM Question WHERE Question = '蘋果';
INSERT INTO AppUID (_id, QuestionID, Question, Difficult, FilePlace, Category, Description, option1, UserName, Judge, CreateDate, FileName)
  SELECT 3, _id, Question, Difficult, 'Asset', Category, '0', NULL, '小明', 0, '2013-05-21', 'sample3.zip' FROM Question WHERE Question = '房子';
INSERT INTO AppUID (_id, QuestionID, Question, Difficult, FilePlace, Category, Description, option1, UserName, Judge, CreateDate, FileName)
  SELECT 4, _id, Question, Difficult, 'Asset', Category, '0', NULL, 'Tom', 0, '2013-05-22', 'sample4.zip' FROM Question WHERE Question = '貓';
INSERT INTO AppUID (_id, QuestionID, Question, Difficult, FilePlace, Category, Description, option1, UserName, Judge, CreateDate, FileName)
  SELECT 1185, _id, Question, Difficult, 'Asset', Category, '0', NULL, 'Tom', 0, '2013-06-01', 'sample5.zip' FROM Question WHERE Question = 'fish';
INSERT INTO AppUID (_id, QuestionID, Question, Difficult, FilePlace, Category, Description, option1, UserName, Judge, CreateDate, FileName)
  SELECT 1186, _id, Question, Difficult, 'Asset', Category, '0', NULL, '阿花', 0, '2013-06-01', 'sample6.zip' FROM Question WHERE Question = 'tree';

-- Guesses: ReadAnswer 1 = seen, 2 = solved or answer bought.
CREATE TABLE GuessOK (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  UserName TEXT,
  DrawFileId INTEGER,
  ReadAnswer INTEGER
);
