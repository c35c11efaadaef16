/*
 * Shows a full-screen list of eight other apps, each row with an icon, a title and a description,
 * and opens a store page for the tapped row. onCreate fills three parallel arrays indexed by row
 * position. The inner adapter reads those arrays through the enclosing activity when the list
 * draws its rows. The click listener maps the same positions to store links, so the order of
 * entries in the arrays and in the listener's branches must line up.
 */
package com.priritro.mydrawuguess;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class AdvActivity extends Activity{

    ListView lstPrefer;
    MyAdapter adapter=null;
    /**
     * Drawable ids for the row icons, indexed by row position like Title and subTitle.
     */
    int[] resIds;
    int[] resCoin;
    String[] Title;
    String[] subTitle;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
		// Window features must be requested before setContentView adds content, or Android throws;
		// the fullscreen flag also hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.album_menu);
        // The adapter is created before the arrays exist, but it reads them only when rows are
        // counted or drawn.
        adapter = new MyAdapter(this);

        lstPrefer = (ListView) findViewById(R.id.listView1);
        lstPrefer.setOnItemClickListener(lstPreferListener);
        resIds = new int[]{R.drawable.launcherguess, R.drawable.launcherpaintpro, R.drawable.launcherkidrainbow,
        		R.drawable.linesticker, R.drawable.launcherstamp2, R.drawable.launcherkidneon,
        		R.drawable.launcherguessword, R.drawable.launcherkidguessword};
        Title = new String[]{getResources().getString(R.string.str_appc), 
        		getResources().getString(R.string.str_appe), 
        		getResources().getString(R.string.str_appf), 
        		getResources().getString(R.string.str_appg), 
        		getResources().getString(R.string.str_apph), 
        		getResources().getString(R.string.str_appi), 
        		getResources().getString(R.string.str_appj), 
        		getResources().getString(R.string.str_appk)};

        subTitle = new String[]{getResources().getString(R.string.str_appdescriptc), 
        getResources().getString(R.string.str_appdescripte), 
        getResources().getString(R.string.str_appdescriptf), 
        getResources().getString(R.string.str_appdescriptg), 
        getResources().getString(R.string.str_appdescripth), 
        getResources().getString(R.string.str_appdescripti), 
        getResources().getString(R.string.str_appdescriptj), 
        getResources().getString(R.string.str_appdescriptk)};
        // Attached last, so getCount finds Title already filled; attaching it earlier could make
        // the list read a null array.
        lstPrefer.setAdapter(adapter);
    }
	private AdapterView.OnItemClickListener lstPreferListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, 
				View view, int pos, long id)
		{
			Intent i;
			// Positions 0 to 6 each have their own link; the final else takes position 7, the last
			// of the eight rows, and would also take any higher position.
			if (pos==0) //for your FingerDraw
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=your.leellc.FingerDraw"));
			}
			else if (pos==1) //for PaintPad
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.draw.paintpad"));
			}

			else if (pos==2) //for Rainbow
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.rainbow"));
			}
			else if (pos==3) //for Line
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.line.sticker"));
			}

			else if (pos==4) //for Stamp
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.stamp.draw"));
			}
			else if (pos==5) //for Neon
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.doodle"));
			}

			else if (pos==6) //for Guess Word
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.mydrawuguesseng"));
			}
			else //for kid Guess Word
			{
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kiddrawuguesseng"));
			}
			
            // startActivity throws if no app handles market: URIs; the error is only printed, so
            // the tap does nothing visible.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace(); // no app on the phone opens store links
            }
		}
	};
    public class MyAdapter extends BaseAdapter 
    {  
    	private LayoutInflater myInflater;
        public MyAdapter(Context c){          
        	myInflater = LayoutInflater.from(c);
        }  
      
        public int getCount() {  
            // The row count comes from Title alone, so resIds and subTitle need at least as many
            // entries, or getView throws ArrayIndexOutOfBoundsException.
            return Title.length;   
        }  
      
        public Object getItem(int position){  
            return Title[position];          
        }  
      
        public long getItemId(int position){  
            // The id is just the position, the same index the click listener receives as pos.
            return position;  
        }  
      
        public View getView(int position, View convertView, ViewGroup parent){   
        	// Inflates a new row on each call and fills it from the arrays at the same position;
        	// for example, position 2 gets the third icon, title and description.
        	View view = myInflater.inflate(R.layout.mylayout, null);
        	ImageView imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
        	TextView txtName = (TextView) view.findViewById(R.id.txtName);
        	TextView txtengName = (TextView) view.findViewById(R.id.txtengName);
        	ImageView imgCoin = (ImageView) view.findViewById(R.id.imgCoine);

        	imgLogo.setImageResource(resIds[position]);
			txtName.setText(Title[position]);
			txtengName.setText(subTitle[position]);
			// Every row shows the same download badge.
			imgCoin.setImageResource(R.drawable.download);
			return view;
        }  
    } 
    
    
}
