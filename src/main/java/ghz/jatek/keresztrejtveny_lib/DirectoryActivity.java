/*
 * Lists the crossword XML files found in private storage and in the assets root as a ListView of
 * Crossword entries, sorted by title. onCreate only builds the adapter; every onResume rescans the
 * files, rebuilds the entries and recomputes the totals saved to preferences. onResume also
 * switches between the list layout and the empty layout. Tapping an entry opens the package's
 * TableActivity with the file name as an extra. The context menu resets or deletes a crossword and
 * then refreshes through onResume.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class DirectoryActivity extends Activity {
    
	/**
	 * Layout resource currently set. It starts at 0, so the first onResume always calls
	 * setContentView; later calls replace the layout only when the list switches between empty and
	 * non-empty.
	 */
	private int mContentView;
	/**
	 * Internal files are added first, and a name already present is skipped. A saved copy in
	 * private storage therefore takes the place of the asset with the same name.
	 */
	private List<String> mFileNameList = new ArrayList<String>();
	private ArrayAdapter<Crossword> mCrosswordAdapter;
	private ListView mCrosswordListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows show title, percent done, a progress bar coloured by correctness, duration, score
		// and an icon for the enigma.
		mCrosswordAdapter = new ArrayAdapter<Crossword>(this, R.layout.crw_list_item ) {
    		@Override
    		public View getView(int position, View convertView, ViewGroup parent){
    			View crwListItem = convertView;
    			if (crwListItem == null){
    				crwListItem = getLayoutInflater().inflate(R.layout.crw_list_item, null);
    			}
                TextView titleView = (TextView) crwListItem.findViewById(R.id.productListTitleView);
                TextView percentView = (TextView) crwListItem.findViewById(R.id.crwListPercentView);
                TextView durationView = (TextView) crwListItem.findViewById(R.id.crwListDurationView);
                TextView scoreView = (TextView) crwListItem.findViewById(R.id.crwListScoreView);
                ProgressBar progressView = (ProgressBar) crwListItem.findViewById(R.id.crwListProgressView);
                ImageView doneView = (ImageView) crwListItem.findViewById(R.id.crwListDoneView);

                
            	titleView.setText(getItem(position).getTitle());
                // Percent is truncated to one decimal: 37 of 120 cells gives 308.33, then int 308,
                // then 30.8, shown as "30.8%".
                percentView.setText(String.valueOf(((int)(getItem(position).getNumCellDone()/(float)getItem(position).getNumCellTotal()*1000f)/10f)) + "%");
                percentView.setTextColor(DirectoryActivity.this.getResources().getColor(R.color.default_text));
                progressView.setMax(getItem(position).getNumCellTotal());
                // Progress is cleared and the old drawable's bounds are saved. The replacement
                // drawable then gets the same bounds before the real progress is set. The bar is
                // green by default and turns to the wrong style only when some cells are filled
                // and at least one is wrong.
                progressView.setProgress(0);
                Rect bounds = progressView.getProgressDrawable().getBounds();
                progressView.setProgressDrawable(DirectoryActivity.this.getResources().getDrawable(R.drawable.progress_right));
                if (getItem(position).getNumCellDone() > 0) {
                	if (getItem(position).getNumCellWrong() > 0) {
	                	percentView.setTextColor(DirectoryActivity.this.getResources().getColor(R.color.crw_list_percent_wrong));
	                	progressView.setProgressDrawable(DirectoryActivity.this.getResources().getDrawable(R.drawable.progress_wrong));
                	} else {
                		percentView.setTextColor(DirectoryActivity.this.getResources().getColor(R.color.crw_list_percent_right));
                	}
                }
                progressView.getProgressDrawable().setBounds(bounds);
                progressView.setProgress(getItem(position).getNumCellDone());
                durationView.setText(getItem(position).getDurationStr());
                doneView.setImageResource(getItem(position).isEnigmaDoneAndRight() ? R.drawable.ic_done : R.drawable.ic_undone);

                scoreView.setText(getItem(position).getScoreStr());
    			
    			return crwListItem;
    		}

    	};
	}

	@Override
	public void onStart() {
		/*
		 * Measuring app usage via
		 * Google Analytics
		 */
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
        /*
         * Dismiss all notifications in
         * status bar
         */
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		
	}
	
	@Override
	public void onStop() {
		/*
		 * Measuring app usage via
		 * Google Analytics
		 */
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	/**
	 * Called from the checkbox click; rerunning onResume rebuilds the list with the new
	 * show-completed state.
	 */
	public void onCbShowCompletedClick(View v) {
		/**
		 * wrap it so that OnClick
		 * reloads the list via onResume()
		 */
		onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFileNameList.clear();
		for (String internalFileName : fileList()) {
			if (internalFileName.endsWith(".xml") && !mFileNameList.contains(internalFileName)) {
				mFileNameList.add(internalFileName);
			}
		}
		
		try {
			// If the assets cannot be listed, only the files from private storage are shown.
			for (String assetFileName : getAssets().list("")) {
				if (assetFileName.endsWith(".xml") && !mFileNameList.contains(assetFileName)) {
					mFileNameList.add(assetFileName);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!mFileNameList.isEmpty()) {
			// The click listener and context menu are attached only when the list layout is newly
			// set, because setContentView creates a fresh ListView.
			if (mContentView != R.layout.activity_directory) {
				mContentView = R.layout.activity_directory;
				setContentView(mContentView);
				mCrosswordListView = (ListView) findViewById(R.id.crosswordListView);
				mCrosswordListView.setAdapter(mCrosswordAdapter);
				mCrosswordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	        Intent callTableIntent = new Intent();
            	        callTableIntent.setClassName(getPackageName(), getPackageName()+".TableActivity");
            	        callTableIntent.putExtra(getPackageName()+".filename", mCrosswordAdapter.getItem(position).getFileName());
            	        startActivity(callTableIntent);					
					}
				});
				registerForContextMenu(mCrosswordListView);
				
			} 
			// Score and completed count cover every file, including completed ones hidden by the
			// checkbox.
			int numOfDone = 0;
			int totalScore = 0;
            mCrosswordAdapter.clear();
            for (String fileName : mFileNameList) {
             	Crossword crosswordToAdd = new Crossword(this, fileName);
             	totalScore += crosswordToAdd.getScore();
             	if (crosswordToAdd.isDoneAndRight()) {
             		numOfDone++;
             	}
             	// The checkbox belongs to the list layout, so it exists here. Completed crosswords
             	// are left out of the adapter unless it is checked.
             	if (!((CheckBox)findViewById(R.id.cbShowCompleted)).isChecked() && crosswordToAdd.isDoneAndRight()) {
             		continue; // go on with next crossword when complete hidden
             	}
             	mCrosswordAdapter.add(crosswordToAdd);
            }
			// commit writes synchronously, so the totals are stored before this method returns.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("pref_score", totalScore);
			editor.putInt("pref_done", numOfDone);
			editor.commit();
			((TextView)findViewById(R.id.totalScore)).setText(String.valueOf(totalScore));
            // Collator orders titles by the default locale's rules. A comparison that throws
            // counts as equal.
            mCrosswordAdapter.sort(new Comparator<Crossword>() {
            	private Collator mCollator = Collator.getInstance();

				@Override
				public int compare(Crossword lhs, Crossword rhs) {
					int result = 0;
					try {
						result = mCollator.compare(lhs.getTitle(), rhs.getTitle());
					} catch (Exception e) {
						//do nothing - just passing
					}
					return result;
				}
            	
            });
			
		} else {
			if (mContentView != R.layout.activity_directory_empty) {
				mContentView = R.layout.activity_directory_empty;
				setContentView(mContentView);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.directory, menu);
		return true;
	}

	/**
	 * Opens the download screen only when a network is connected or connecting, otherwise shows
	 * the no-internet alert.
	 */
	public void onBtnDownloadClick(View v) {
		if (v.getId() == R.id.btnDownload) {
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info =cm.getActiveNetworkInfo();
	        if (info != null && info.isConnectedOrConnecting()) {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".DownloadActivity");
				startActivity(intent);
	        } else {
	        	Dialog.showError(this, R.string.alert_noInternet_title, R.string.alert_noInternet_msg);		        	
	        }
		} 		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.directory_ctx, menu);
	}		
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // info.position indexes the adapter, which may omit hidden completed crosswords, so every
	    // lookup below goes through the adapter.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    if (item.getItemId() == R.id.action_empty) {
	        // Table.create may return null, in which case nothing is reset. On success the emptied
	        // puzzle is saved and the list is rebuilt.
	        Table table = Table.create(this, mCrosswordAdapter.getItem(info.position).getFileName());
	        if ( table != null) {
	            table.empty();
	            table.saveToXml();
	    		onResume();
	        }
	        return true;
	    } else if (item.getItemId() == R.id.action_delete) {
	        // Deletes only the file in private storage; a name that comes from assets is listed
	        // again on the next onResume.
	        getFileStreamPath(mCrosswordAdapter.getItem(info.position).getFileName()).delete();
	        mCrosswordAdapter.remove(mCrosswordAdapter.getItem(info.position));
	        // Rebuilding when the adapter is empty lets onResume switch to the empty layout if no
	        // files remain.
	        if (mCrosswordAdapter.isEmpty()) {
	        	onResume();
	        }
	        return true;
	    } else {
	    	return super.onContextItemSelected(item);
	    }
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same connectivity check as the download button.
		if (item.getItemId() == R.id.action_download) {
			// open the download screen when online
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info =cm.getActiveNetworkInfo();
	        if (info != null && info.isConnectedOrConnecting()) {
		    	Intent intent = new Intent();
		    	intent.setClassName(getPackageName(), getPackageName() + ".DownloadActivity");
		    	startActivity(intent);
	        } else {
	        	Dialog.showError(this, R.string.alert_noInternet_title, R.string.alert_noInternet_msg);	        	
	        }

		} else if (item.getItemId() == R.id.action_manual) {
			startActivity(new Intent(this, ManualActivity.class));
		} else if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (item.getItemId() == R.id.action_share) {
		    // Shares the app name as subject and a store link as plain text through the system
		    // chooser.
		    Intent sendIntent = new Intent();
		    sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
		    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ghz.jatek.keresztrejtveny&hl=hu");
		    sendIntent.setType("text/plain");
		    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.text_main_ShareWith)));

		} else {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	

}
