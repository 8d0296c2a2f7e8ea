/*
 * Runs a soundboard screen that plays one of 24 raw audio resources and can install any of them as
 * the device's default ringtone, notification or alarm sound. A tap on a grid button or a list row
 * goes to playNoise, which reuses one shared MediaPlayer. A long press goes to SetAs, which stores
 * the chosen resource and file name in fields and opens a chooser dialog. The dialog listener
 * records the chosen kind in type, and its Ok button calls setRing, which turns type into three
 * flags and calls saveas to copy the resource to external storage, register it with the media
 * store and make it the default. The player is released in onPause and rebuilt in onResume, so
 * playback and the menu's switch action rely on that pairing.
 */
package us.garnelio.doodlebob;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as the one listener for every control it owns: button taps and long presses, list row taps
 * and long presses, and the buttons and rows of all three dialogs. Each handler therefore tells
 * its sources apart by view id, row position or dialog button constant.
 */
public class MainActivity extends ActionBarActivity implements View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

		/**
		 * True while the list is visible and the grid hidden. Only the switch menu action changes
		 * it, and it uses the value to decide which of the two views to show next.
		 */
		boolean listShown = false;
		/**
		 * Kind chosen in the Set As dialog: 0 ringtone, 1 notification, 2 alarm. It is never reset
		 * between openings, so pressing Ok without a new tap reuses the last choice.
		 */
		byte type = 0;
		/**
		 * Resource id of the sound picked by the latest long press. SetAs writes it and setRing
		 * reads it when Ok is pressed, after the dialog has been shown.
		 */
		int soundResId;
		/**
		 * File stem paired with soundResId. saveas uses it both as the .mp3 file name and as the
		 * media title shown in the toast.
		 */
		String soundName;
		/**
		 * Static, so it is shared by every instance of this activity. playNoise creates it lazily
		 * when it is null, onResume replaces it, and onPause stops and releases it without
		 * clearing the reference.
		 */
		private static MediaPlayer mediaPlayer;
		AlertDialog setAsDialog;
		AlertDialog errorDialog;
		AlertDialog aboutDialog;
		ListView soundList;
		ScrollView soundGrid;
		Button soundButton1;
		Button soundButton2;
		Button soundButton3;
		Button soundButton4;
		Button soundButton5;
		Button soundButton6;
		Button soundButton7;
		Button soundButton8;
		Button soundButton9;
		Button soundButton10;
		Button soundButton11;
		Button soundButton12;
		Button soundButton13;
		Button soundButton14;
		Button soundButton15;
		Button soundButton16;
		Button soundButton17;
		Button soundButton18;
		Button soundButton19;
		Button soundButton20;
		Button soundButton21;
		Button soundButton22;
		Button soundButton23;
		Button soundButton24;
		/**
		 * Private preferences that hold only the firstrun flag. They are opened in onCreate,
		 * before onResume first reads them.
		 */
		SharedPreferences prefs = null;


		/**
		 * Row labels for the list. Each index must match the case of the same number in
		 * onItemClick and onItemLongClick, and button bN plays index N-1. Reordering this array
		 * without changing those switches makes a row play or save the wrong sound.
		 */
		public String[] lvArray = {"Bwah", "Mating Call", "Laugh", "Niah 1", "Niah 2", "Neofwin", "HabaBaba Fast", "HabaBaba Slow", "Battle Cry 1", "Battle Cry 2", "Battle Cry 3", "Battle Cry 4", "Scream 1", "Scream 2", "Scream 3", "Huh 1", "Huh 2", "Me SpongeBob", "Struggle 1", "Struggle 2", "Grunts", "Crashing", "Erasing", "Sharpening"};


		/**
		 * Builds the views and dialogs once per activity. All three dialogs are created here and
		 * reused through show(), and each is given this as its listener. That is why
		 * onClick(DialogInterface, int) must handle every button constant they use.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			
			prefs = getSharedPreferences("us.garnelio.doodlebob", Context.MODE_PRIVATE);
			
			soundGrid = (ScrollView)findViewById(R.id.sv);
			
			// Positions in this adapter are the pos values passed to onItemClick and
			// onItemLongClick, so the array order defines the mapping.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lvArray);
			
			soundList = (ListView) findViewById(R.id.lv);
			soundList.setAdapter(adapter);
			
			soundList.setOnItemClickListener(this);
			soundList.setOnItemLongClickListener(this);
		
			// Each of the 24 buttons gets both listeners. A button left unregistered would neither
			// play nor offer Set As, since onClick and onLongClick react only to ids b1 to b24.
			soundButton1 = (Button)findViewById(R.id.b1);
			soundButton1.setOnClickListener(this);
			soundButton1.setOnLongClickListener(this);
			
			soundButton2 = (Button)findViewById(R.id.b2);
			soundButton2.setOnClickListener(this);
			soundButton2.setOnLongClickListener(this);
			
			soundButton3 = (Button)findViewById(R.id.b3);
			soundButton3.setOnClickListener(this);
			soundButton3.setOnLongClickListener(this);
			
			soundButton4 = (Button)findViewById(R.id.b4);
			soundButton4.setOnClickListener(this);
			soundButton4.setOnLongClickListener(this);
			
			soundButton5 = (Button)findViewById(R.id.b5);
			soundButton5.setOnClickListener(this);
			soundButton5.setOnLongClickListener(this);
			
			soundButton6 = (Button)findViewById(R.id.b6);
			soundButton6.setOnClickListener(this);
			soundButton6.setOnLongClickListener(this);
			
			soundButton7 = (Button)findViewById(R.id.b7);
			soundButton7.setOnClickListener(this);
			soundButton7.setOnLongClickListener(this);
			
			soundButton8 = (Button)findViewById(R.id.b8);
			soundButton8.setOnClickListener(this);
			soundButton8.setOnLongClickListener(this);		
			
			soundButton9 = (Button)findViewById(R.id.b9);
			soundButton9.setOnClickListener(this);
			soundButton9.setOnLongClickListener(this);
			
			soundButton10 = (Button)findViewById(R.id.b10);
			soundButton10.setOnClickListener(this);
			soundButton10.setOnLongClickListener(this);
			
			soundButton11 = (Button)findViewById(R.id.b11);
			soundButton11.setOnClickListener(this);
			soundButton11.setOnLongClickListener(this);
			
			soundButton12 = (Button)findViewById(R.id.b12);
			soundButton12.setOnClickListener(this);
			soundButton12.setOnLongClickListener(this);
			
			soundButton13 = (Button)findViewById(R.id.b13);
			soundButton13.setOnClickListener(this);
			soundButton13.setOnLongClickListener(this);
			
			soundButton14 = (Button)findViewById(R.id.b14);
			soundButton14.setOnClickListener(this);
			soundButton14.setOnLongClickListener(this);
			
			soundButton15 = (Button)findViewById(R.id.b15);
			soundButton15.setOnClickListener(this);
			soundButton15.setOnLongClickListener(this);
			
			soundButton16 = (Button)findViewById(R.id.b16);
			soundButton16.setOnClickListener(this);
			soundButton16.setOnLongClickListener(this);
			
			soundButton17 = (Button)findViewById(R.id.b17);
			soundButton17.setOnClickListener(this);
			soundButton17.setOnLongClickListener(this);
			
			soundButton18 = (Button)findViewById(R.id.b18);
			soundButton18.setOnClickListener(this);
			soundButton18.setOnLongClickListener(this);
			
			soundButton19 = (Button)findViewById(R.id.b19);
			soundButton19.setOnClickListener(this);
			soundButton19.setOnLongClickListener(this);
			
			soundButton20 = (Button)findViewById(R.id.b20);
			soundButton20.setOnClickListener(this);
			soundButton20.setOnLongClickListener(this);
			
			soundButton21 = (Button)findViewById(R.id.b21);
			soundButton21.setOnClickListener(this);
			soundButton21.setOnLongClickListener(this);
			
			soundButton22 = (Button)findViewById(R.id.b22);
			soundButton22.setOnClickListener(this);
			soundButton22.setOnLongClickListener(this);
			
			soundButton23 = (Button)findViewById(R.id.b23);
			soundButton23.setOnClickListener(this);
			soundButton23.setOnLongClickListener(this);
			
			soundButton24 = (Button)findViewById(R.id.b24);
			soundButton24.setOnClickListener(this);
			soundButton24.setOnLongClickListener(this);
			
			// Row order fixes the indices 0, 1 and 2 that the dialog listener stores in type and
			// that setRing maps to ringtone, notification and alarm. The initially checked row 0
			// matches the field's starting value.
			CharSequence[] SETAS={"Ringtone", "Notification", "Alarm"};
			setAsDialog = new AlertDialog.Builder(this)
	        .setTitle("Set As")
	        .setSingleChoiceItems(SETAS, 0,
				this)
	      	.setNegativeButton("Cancel", this)
	      	.setPositiveButton("Ok", this)
	      	.create();
			
			// Shown by setRing whenever saveas returns false. Its Ok button goes through the
			// neutral case of the shared dialog listener and only dismisses.
			errorDialog = new AlertDialog.Builder(this)
	        .setTitle("Error")
	        .setMessage("Unable to set ringtone/notification/alarm - You will still be able to use this soundboard, but the Ringtone feature won't work... Try again if you really want to.")
	        .setNeutralButton("Ok", this)
	      	.create();
			
			aboutDialog = new AlertDialog.Builder(this)
	        .setTitle("About")
	        .setMessage("    You can save a sound as a ringtone if you touch and hold the desired sound." +
	        		"  You can also switch from a GridView, to ListView, via the icon in the top right corner.")
	        .setNeutralButton("Ok", this)
	      	.create();		
			
			
			// Makes the volume keys adjust media volume rather than ringer volume while this
			// screen is in front, so they control the sounds played here.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
			}
		
		/**
		 * Maps a list position straight to a raw resource; any position outside 0 to 23 falls
		 * through and plays nothing. For example, a tap on row 6, labelled HabaBaba Fast in
		 * lvArray, reaches case 6 and plays db_habafast.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			switch (pos) {
			case 0:
				playNoise(R.raw.db_bwah);
				break;
			case 1:
				playNoise(R.raw.db_matingcall);
				break;
			case 2:
				playNoise(R.raw.db_laugh);
				break;
			case 3:
				playNoise(R.raw.db_niah);
				break;
			case 4:
	            playNoise(R.raw.db_niah2);
				break;
			case 5:
	            playNoise(R.raw.db_neofwin);
				break;
			case 6:
	            playNoise(R.raw.db_habafast);
				break;
			case 7:
	            playNoise(R.raw.db_habaslow);
				break;
			case 8:
	            playNoise(R.raw.db_battlecry1);
				break;
			case 9:
	            playNoise(R.raw.db_battlecry2);
				break;
			case 10:
	            playNoise(R.raw.db_battlecry3);
				break;
			case 11:
	            playNoise(R.raw.db_battlecry4);
				break;
			case 12:
	            playNoise(R.raw.db_scream1);
				break;
			case 13:
	            playNoise(R.raw.db_scream2);
				break;
			case 14:
	            playNoise(R.raw.db_screammuf);
				break;
			case 15:
	            playNoise(R.raw.db_huh);
				break;
			case 16:
	            playNoise(R.raw.db_huh2);
				break;
			case 17:
	            playNoise(R.raw.db_mesponge);
				break;
			case 18:
	            playNoise(R.raw.db_struggle);
				break;
			case 19:
	            playNoise(R.raw.db_struggle2);
				break;
			case 20:
	            playNoise(R.raw.db_grunts);
				break;
			case 21:
	            playNoise(R.raw.db_breakwall);
				break;
			case 22:
	            playNoise(R.raw.db_eraser);
				break;
			case 23:
	            playNoise(R.raw.db_sharpener);
				break;
			}			
			
		}

		/**
		 * Uses the same position-to-resource table as onItemClick, plus a file stem that later
		 * becomes the saved file name and media title. Returning false reports the long press as
		 * not consumed.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
			switch (pos) {
			case 0:
				SetAs(R.raw.db_bwah, "db_bwah");
				break;
			case 1:
				SetAs(R.raw.db_matingcall, "db_matingcall");
				break;
			case 2:
				SetAs(R.raw.db_laugh, "db_laugh");
				break;
			case 3:
				SetAs(R.raw.db_niah, "db_niah");
				break;
			case 4:
	            SetAs(R.raw.db_niah2, "db_niah2");
				break;
			case 5:
	            SetAs(R.raw.db_neofwin, "db_neofwin");
				break;
			case 6:
	            SetAs(R.raw.db_habafast, "db_habafast");
				break;
			case 7:
	            SetAs(R.raw.db_habaslow, "db_habaslow");
				break;
			case 8:
	            SetAs(R.raw.db_battlecry1, "db_battlecry1");
				break;
			case 9:
	            SetAs(R.raw.db_battlecry2, "db_battlecry2");
				break;
			case 10:
	            SetAs(R.raw.db_battlecry3, "db_battlecry3");
				break;
			case 11:
	            SetAs(R.raw.db_battlecry4, "db_battlecry4");
				break;
			case 12:
	            SetAs(R.raw.db_scream1, "db_scream1");
				break;
			case 13:
	            SetAs(R.raw.db_scream2, "db_scream2");
				break;
			case 14:
	            SetAs(R.raw.db_screammuf, "db_screammuf");
				break;
			case 15:
	            SetAs(R.raw.db_huh, "db_huh");
				break;
			case 16:
	            SetAs(R.raw.db_huh2, "db_huh2");
				break;
			case 17:
	            SetAs(R.raw.db_mesponge, "db_mesponge");
				break;
			case 18:
	            SetAs(R.raw.db_struggle, "db_struggle");
				break;
			case 19:
	            SetAs(R.raw.db_struggle2, "db_struggle2");
				break;
			case 20:
	            SetAs(R.raw.db_grunts, "db_grunts");
				break;
			case 21:
	            SetAs(R.raw.db_breakwall, "db_breakwall");
				break;
			case 22:
	            SetAs(R.raw.db_eraser, "db_eraser");
				break;
			case 23:
	            SetAs(R.raw.db_sharpener, "db_sharpener");
				break;
			}
			return false;
		}
		
		/**
		 * Plays one raw resource on the shared player. reset returns the player to its idle state,
		 * so a new source can be set even while an earlier sound is playing, and that earlier
		 * sound is cut off. The resource is opened as a descriptor with an offset and length
		 * because raw resources sit inside the package file rather than as separate files.
		 * Preparation runs synchronously on the calling thread.
		 */
		private void playNoise(int resId) {
		  // Every exception, from opening the resource to starting playback, is caught and
		  // dropped, so a failure gives no sound and no message.
		  try {
		    // Creates the player lazily when the static field is still null.
		    if (mediaPlayer == null) 
		    	mediaPlayer = new MediaPlayer();
		    AssetFileDescriptor afd = getResources().openRawResourceFd(resId);

		    mediaPlayer.reset();

		    mediaPlayer.setVolume(1.0f, 1.0f);
		    
		    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    // The descriptor may be closed as soon as setDataSource returns, because the player
		    // does not need the caller's descriptor to stay open.
		    afd.close();
		    // prepare must come after setDataSource and before start. MediaPlayer rejects these
		    // calls in any other order.
		    mediaPlayer.prepare();
		    mediaPlayer.start();
		  } catch (Exception e) {
		  }
		}

		/**
		 * Button counterpart of onItemClick, keyed by view id, so bN plays the sound at list index
		 * N-1 and any other id is ignored. It is told apart from the dialog listener's onClick
		 * only by its parameter types.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.b1:
				playNoise(R.raw.db_bwah);
				break;
			case R.id.b2:
				playNoise(R.raw.db_matingcall);
				break;
			case R.id.b3:
				playNoise(R.raw.db_laugh);
				break;
			case R.id.b4:
				playNoise(R.raw.db_niah);
				break;
			case R.id.b5:
	            playNoise(R.raw.db_niah2);
				break;
			case R.id.b6:
	            playNoise(R.raw.db_neofwin);
				break;
			case R.id.b7:
	            playNoise(R.raw.db_habafast);
				break;
			case R.id.b8:
	            playNoise(R.raw.db_habaslow);
				break;
			case R.id.b9:
	            playNoise(R.raw.db_battlecry1);
				break;
			case R.id.b10:
	            playNoise(R.raw.db_battlecry2);
				break;
			case R.id.b11:
	            playNoise(R.raw.db_battlecry3);
				break;
			case R.id.b12:
	            playNoise(R.raw.db_battlecry4);
				break;
			case R.id.b13:
	            playNoise(R.raw.db_scream1);
				break;
			case R.id.b14:
	            playNoise(R.raw.db_scream2);
				break;
			case R.id.b15:
	            playNoise(R.raw.db_screammuf);
				break;
			case R.id.b16:
	            playNoise(R.raw.db_huh);
				break;
			case R.id.b17:
	            playNoise(R.raw.db_huh2);
				break;
			case R.id.b18:
	            playNoise(R.raw.db_mesponge);
				break;
			case R.id.b19:
	            playNoise(R.raw.db_struggle);
				break;
			case R.id.b20:
	            playNoise(R.raw.db_struggle2);
				break;
			case R.id.b21:
	            playNoise(R.raw.db_grunts);
				break;
			case R.id.b22:
	            playNoise(R.raw.db_breakwall);
				break;
			case R.id.b23:
	            playNoise(R.raw.db_eraser);
				break;
			case R.id.b24:
	            playNoise(R.raw.db_sharpener);
				break;
			}
		}

		/**
		 * Button counterpart of onItemLongClick. Each pair of resource and file stem must stay
		 * identical to the list's, so both views save the same file for the same sound. Returning
		 * false marks the press as not consumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.b1:
				SetAs(R.raw.db_bwah, "db_bwah");
				break;
			case R.id.b2:
				SetAs(R.raw.db_matingcall, "db_matingcall");
				break;
			case R.id.b3:
				SetAs(R.raw.db_laugh, "db_laugh");
				break;
			case R.id.b4:
				SetAs(R.raw.db_niah, "db_niah");
				break;
			case R.id.b5:
	            SetAs(R.raw.db_niah2, "db_niah2");
				break;
			case R.id.b6:
	            SetAs(R.raw.db_neofwin, "db_neofwin");
				break;
			case R.id.b7:
	            SetAs(R.raw.db_habafast, "db_habafast");
				break;
			case R.id.b8:
	            SetAs(R.raw.db_habaslow, "db_habaslow");
				break;
			case R.id.b9:
	            SetAs(R.raw.db_battlecry1, "db_battlecry1");
				break;
			case R.id.b10:
	            SetAs(R.raw.db_battlecry2, "db_battlecry2");
				break;
			case R.id.b11:
	            SetAs(R.raw.db_battlecry3, "db_battlecry3");
				break;
			case R.id.b12:
	            SetAs(R.raw.db_battlecry4, "db_battlecry4");
				break;
			case R.id.b13:
	            SetAs(R.raw.db_scream1, "db_scream1");
				break;
			case R.id.b14:
	            SetAs(R.raw.db_scream2, "db_scream2");
				break;
			case R.id.b15:
	            SetAs(R.raw.db_screammuf, "db_screammuf");
				break;
			case R.id.b16:
	            SetAs(R.raw.db_huh, "db_huh");
				break;
			case R.id.b17:
	            SetAs(R.raw.db_huh2, "db_huh2");
				break;
			case R.id.b18:
	            SetAs(R.raw.db_mesponge, "db_mesponge");
				break;
			case R.id.b19:
	            SetAs(R.raw.db_struggle, "db_struggle");
				break;
			case R.id.b20:
	            SetAs(R.raw.db_struggle2, "db_struggle2");
				break;
			case R.id.b21:
	            SetAs(R.raw.db_grunts, "db_grunts");
				break;
			case R.id.b22:
	            SetAs(R.raw.db_breakwall, "db_breakwall");
				break;
			case R.id.b23:
	            SetAs(R.raw.db_eraser, "db_eraser");
				break;
			case R.id.b24:
	            SetAs(R.raw.db_sharpener, "db_sharpener");
				break;
			}
			return false;
		}
		
		
	
	/**
	 * Returning true makes the inflated menu display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Handles the about item and the grid/list toggle. Every item, handled or not, is then passed
	 * to the superclass, whose result becomes the return value.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_about:
			aboutDialog.show();
			break;
		case R.id.action_switch: {
			// Halts any sound still playing before the visible view changes.
			mediaPlayer.stop();
			// Each press flips listShown and shows exactly one of the two views. The item's title
			// and icon then name the view that a further press would bring up.
			if (!listShown) {
				soundGrid.setVisibility(View.GONE);
				soundList.setVisibility(View.VISIBLE);
				item.setTitle("Switch to Grid");
				item.setIcon(R.drawable.ic_grid);
				listShown = true;
			} else {
				soundList.setVisibility(View.GONE);
				soundGrid.setVisibility(View.VISIBLE);
				item.setTitle("Switch to List");
				item.setIcon(R.drawable.ic_list);
				listShown = false;
			}
			break;
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only stores the choice and opens the dialog; nothing is written until Ok is pressed. The two
	 * fields carry the choice across to setRing, which runs later from the dialog listener.
	 */
	public void SetAs(int resId, String name) {
	      soundName = name;
	      soundResId = resId;
	      setAsDialog.show();
	   }
		/**
		 * Dialog buttons arrive as the negative BUTTON_* constants, while a tap on a single-choice
		 * row arrives as that row's index 0–2, so the two never collide. A row tap only records
		 * the choice in type and leaves the dialog open. The error and about dialogs reuse this
		 * listener through their neutral button.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 switch(which){
		        case DialogInterface.BUTTON_NEUTRAL:
		         dialog.dismiss();
		         break;
		        case DialogInterface.BUTTON_POSITIVE:
		          // Uses the row last tapped. If no row was tapped, type is still 0, which is a
		          // ringtone.
		          setRing(type);
		          dialog.dismiss();
		         break;
		        // Cancel leaves type untouched, so the next opening keeps the last row tapped.
		        case DialogInterface.BUTTON_NEGATIVE:
		         dialog.dismiss();
		         break;
		        case 0:
		            type=0;
		            break;
		        case 1:
		            type=1;
		            break;
		        case 2:
		            type=2;
		           break;
		       }
			
		}
		
        /**
         * Sets exactly one of the three flags for type = 0, 1 or 2. Any other value leaves all three
         * true, although the shown code only ever assigns 0–2.
         */
        public void setRing(byte type)  {
        	boolean isRingtone = true;
			boolean isNotification = true;
			boolean isAlarm = true;
			if (type == 0) {
				isRingtone = true;
				isNotification = false;
				isAlarm = false;
			}
			if (type == 1) {
				isRingtone = false;
				isNotification = true;
				isAlarm = false;
			}
				
			if (type == 2) {
				isRingtone = false;
				isNotification = false;
				isAlarm = true;
			}
        	// saveas receives type, which picks the default to set, and the three flags, which
        	// label the media entry. For example, type 2 gives false, false, true, so the entry is
        	// marked as an alarm only and becomes the default alarm.
        	boolean save = saveas(soundResId, soundName, type, isRingtone, isNotification, isAlarm);
    	 	// Only a false return shows the error dialog; on success, saveas reports through its
    	 	// own toast.
    	 	if(!save) {
    	 		errorDialog.show();
    	 	};	
    	}  	   


		/**
		 * Copies the resource to a fixed external directory as soundName plus .mp3 and asks the
		 * media scanner to index it. It then replaces any media-store row with the same file path
		 * and makes the new row the default for type. It returns false when reading the resource
		 * or writing the file throws, and true once it reaches the end. Saving the same sound
		 * again overwrites the same file.
		 */
		public boolean saveas(int resId, String soundName, byte type, boolean isRingtone, boolean isNotification, boolean isAlarm) {
			InputStream inStream = getBaseContext().getResources().openRawResource(resId);

			byte[] buffer;
			try {
				// Sizes the buffer with available() and reads once, so the whole resource is held
				// in memory before it is written out.
				buffer = new byte[inStream.available()];
				inStream.read(buffer);
				inStream.close();
			}
			catch (IOException e) { return false; }
			
			// write the audio file to the external storage.
			String path = "/sdcard/media/audio/ringtones/";
			String filename = soundName + ".mp3";
			// mkdirs also creates missing parent folders. Its result is not checked, so a folder
			// that could not be made shows up as the FileNotFoundException below, which returns
			// false.
			boolean exists = (new File(path)).exists();
			if (!exists)
				new File(path).mkdirs();

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(path + filename);
				out.write(buffer);
				out.flush();
				out.close();
			}
			catch (FileNotFoundException e) { return false; }
			catch (IOException e) {
				// out is never null here. The constructor only throws FileNotFoundException, which
				// the earlier catch takes, so this IOException came from write, flush or close.
				try { out.close(); } catch (IOException ignored) { }
				return false;
			}

			// Scan the file so it appears in the media library
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + filename)));

			// Insert it into the database
			File file = new File(path, filename);
			// The three flags fill the media store's ringtone, notification and alarm columns, and
			// IS_MUSIC false keeps the clip out of the music entries.
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, soundName);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST, "dbsounds ");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
			values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			// Chooses the audio content table that matches this file path. The same uri then
			// serves both the delete of any earlier row and the insert of the new one.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			// Delete the old entry if it exists
			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
			// Add the new entry
			Uri newUri = getContentResolver().insert(uri, values);

			// Set the sound as the default ringtone
			if (type == 0){
				// newUri is the row just inserted, and it becomes the system default for the
				// ringtone type. The notification and alarm branches below do the same for their
				// own types.
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
				Toast.makeText(this, soundName + " set as RingTone", Toast.LENGTH_SHORT).show();
			}
			
			// Set the sound as the default notification
			if (type == 1){
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
				Toast.makeText(this, soundName + " set as Notification", Toast.LENGTH_SHORT).show();
			}
			
			// Set the sound as the default alarm
			if (type == 2){
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
				Toast.makeText(this, soundName + " set as Alarm", Toast.LENGTH_SHORT).show();
			} 
			// Reached once the file has been written, whatever the media-store insert returned.
			return true;
		}

		/**
		 * Stops and frees the player each time the screen leaves the foreground. The static field
		 * keeps pointing at the released player until onResume assigns a new one, so no playback
		 * call should run in between.
		 */
		@Override
		public void onPause() {
			super.onPause();
				  mediaPlayer.stop();
				  mediaPlayer.release();
			 }
		
		/**
		 * Gives each return to the foreground a fresh player, balancing the release in onPause.
		 * Because onResume runs after onCreate, the player exists before any tap can reach
		 * playNoise.
		 */
		@Override
		public void onResume() {
			super.onResume();
				 mediaPlayer = new MediaPlayer();
	
				// The about dialog appears only while firstrun is missing or true. commit writes
				// false at once, so the dialog shows a single time unless the preferences are
				// cleared.
				if(prefs.getBoolean("firstrun", true)) {
			        aboutDialog.show();
			        prefs.edit().putBoolean("firstrun", false).commit();
			    }
				
			}		
}
