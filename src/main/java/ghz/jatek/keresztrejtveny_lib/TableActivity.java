/*
 * Loads one crossword table from the file named in the launching intent, shows it in a TableView,
 * and feeds typed input into the selected cell. Input comes either from a built-in on-screen
 * keyboard that slides up or from the system input method through a hidden EditText. Keys and
 * whole words pass through sendKeyToTable or sendWordToTable, which edit the table, record undo
 * history, move the selection and call checkTableStatus. checkTableStatus compares fresh results
 * against cached flags, so messages appear only when the outcome changes. Solving time accumulates
 * between startTiming and stopTiming, and the table is saved on every pause.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Declared abstract, so it runs only through a concrete subclass.
 */
public abstract class TableActivity extends Activity {
	/**
	 * Receives the lifecycle calls and activity results so share-dialog outcomes reach the
	 * callback in onActivityResult. It stays null when onCreate finishes early, which is why
	 * onDestroy checks it.
	 */
	private UiLifecycleHelper mFbUiHelper;

	private Table mTable;
	private TableView mTableView;
	private View mkeyboardView;
	private EditText mTableEdit;
	 /**
	  * True only while the built-in keyboard is slid up. Only showKeyboard and hideKeyboard change
	  * it; system-keyboard mode never sets it.
	  */
	 private boolean mSpecKeyboardVisible = false;
     /**
      * Wall-clock milliseconds of the last startTiming. The elapsed time is added to the table
      * only if mTiming is true.
      */
     private long mStartTime;
     private boolean mTiming;

     /**
      * These flags are the table state as last seen, first taken in onResume and then updated by
      * checkTableStatus, so a completion message shows once per change rather than on every
      * keystroke.
      */
     private boolean mTableIsDone;
     private boolean mTableIsWrong;
     private boolean mEnigmaIsDone;
     private boolean mTableIsWrongEnigma;
	 
     /**
      * Registered in onCreate. It applies keyboard, status and fullscreen preference changes while
      * the activity is open.
      */
     private SharedPreferences.OnSharedPreferenceChangeListener mPrefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if(key.contentEquals("pref_keyboard"))
			{
				// Any non-system choice replaces the built-in keyboard view. An empty value also
				// counts as non-system and selects the Hungarian layout.
				if(!prefs.getString(key, "").contentEquals("PREF_KEYBOARD_SYSTEM"))
				{
					int keyLayout;
					//"default" is hun
					if(prefs.getString(key, "PREF_KEYBOARD_HUN").contentEquals("PREF_KEYBOARD_HUN"))
						keyLayout = R.layout.keyboard_hun;
					else
						keyLayout = R.layout.keyboard_qwertz;
					// The new view goes into the same parent at the same child index, keeping its
					// layout order. mkeyboardView is reassigned so later animations move the new
					// view.
					ViewGroup container = (ViewGroup)mkeyboardView.getParent();
					int pos = container.indexOfChild(mkeyboardView);
					 container.removeView(mkeyboardView);
					 mkeyboardView = getLayoutInflater().inflate(keyLayout, container, false);
					container.addView(mkeyboardView, pos);
				}
				// Runs for every keyboard choice, including system. This dismisses a visible
				// keyboard of either kind and clears mSpecKeyboardVisible, which would otherwise
				// refer to the removed view.
				hideKeyboard();
			}
			else if(key.contentEquals("pref_showStatus"))
			{
				mTableView.setShowStatus(prefs.getBoolean(key, true));
			}
			else if(key.contentEquals("pref_fullscreen"))
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					// Enabled gives the full immersive flag set; disabled passes 0, which clears
					// every flag and brings the system bars back.
					if(prefs.getBoolean("pref_fullscreen", false))
						 getWindow().getDecorView().setSystemUiVisibility(		
						 android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						 android.view.View.SYSTEM_UI_FLAG_FULLSCREEN |						
						 android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						 android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| 
						 android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |						
						  android.view.View.SYSTEM_UI_FLAG_IMMERSIVE);
					 else
						 getWindow().getDecorView().setSystemUiVisibility(0);
				}
			}
		}
	};
	public Table getTable()
	{
		return mTable;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a filename the activity finishes before any view or helper is set up, so
        // mFbUiHelper stays null.
        if(getIntent().getStringExtra(getPackageName() + ".filename") == null)
        {
        	finish();
        	return;
        }
        // A null result from Table.create is treated as a load failure and closes the activity the
        // same way.
        mTable = Table.create(this, getIntent().getStringExtra(getPackageName() + ".filename"));
        if(mTable == null)
        {
        	finish();
        	return;
        }
        
        setTitle(mTable.getTitle());
        setContentView(R.layout.activity_table);
              
        mTableView = (TableView)findViewById(R.id.tableView);
        
        ViewStub stub = (ViewStub) findViewById(R.id.keyboard_stub);
        // The system choice still inflates the Hungarian layout, so mkeyboardView always exists
        // for later swapping and animation. Any other unknown value gets QWERTZ. For example,
        // "PREF_KEYBOARD_SYSTEM" inflates keyboard_hun, but showKeyboard never slides it up.
        String keyboardType = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_keyboard", "PREF_KEYBOARD_HUN");
        if(keyboardType.contentEquals("PREF_KEYBOARD_HUN") || keyboardType.contentEquals("PREF_KEYBOARD_SYSTEM"))
            stub.setLayoutResource(R.layout.keyboard_hun);
        else
        	stub.setLayoutResource(R.layout.keyboard_qwertz);
        
        stub.inflate();
        
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mPrefChangeListener);
        mkeyboardView = findViewById(R.id.keyboardView);
        
        
        mTableEdit = (EditText)findViewById(R.id.tableEdit);
        // Drives system-keyboard input. The field holds a selected "_" placeholder, so each
        // keystroke replaces it. onTextChanged extracts the inserted text and forwards it, and
        // afterTextChanged puts the placeholder back.
        mTableEdit.addTextChangedListener(new TextWatcher() {

        	// Text inserted by the latest change. afterTextChanged and the delayed runnables read
        	// it after onTextChanged sets it.
        	private CharSequence mNewText;
        	// Default input method when the watcher was created. Backspace is forwarded only while
        	// the current default still matches it.
        	private final String immType = Secure.getString(getContentResolver(), Secure.DEFAULT_INPUT_METHOD);
			@Override
			public void afterTextChanged(Editable s) {
				 // A single non-space insertion is reset to "_". For example, typing "a" makes s
				 // "a" with mNewText "a", so setText("_") runs. That re-enters onTextChanged with
				 // mNewText "_", which is ignored, and then afterTextChanged sees "_" and selects
				 // it. A space is kept and selected. Longer insertions are left in the field.
				 if (!s.toString().contentEquals("_") && mNewText.length() <= 1 && !mNewText.toString().contentEquals(" ")) 
			       {
			        	mTableEdit.setText("_");
			       }
			       else
					   if(s.toString().contentEquals("_") || s.toString().contentEquals(" "))
					     Selection.selectAll(s);
			}
			
			// Waits 100 ms and sends '_' (clear and advance) only if the latest insertion is still
			// a single space, so a quickly following change cancels it.
			private void sendSpaceToTable()
			{
				 Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
						 if(mNewText.toString().contentEquals(" "))
					     sendKeyToTable('_');
				    	} 
				    }, 100);
			}
			// Deleting the placeholder leaves "" and mNewText empty. afterTextChanged then
			// restores "_", which sets mNewText to "_". The runnable relies on that state 100 ms
			// later to confirm a real backspace before sending the arrow key that clears the cell.
			private void sendBackSpaceToTable()
			{
				 Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
						 if(mNewText.toString().contentEquals("_"))
						 {
							if(immType.contentEquals(Secure.getString(getContentResolver(), Secure.DEFAULT_INPUT_METHOD)))
						     sendKeyToTable('\u2190');
						 }
				        } 
				    }, 100);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Characters from start to start+count are the inserted text. A count of 0 means a
				// pure deletion.
				mNewText = s.subSequence(start, start + count);
				 if (mNewText.length() == 0) 
				 {
					 //View should be empty in next step
						 sendBackSpaceToTable();
			     }
				 else
				  {
					 // "_" is the placeholder this code writes itself, so it is never forwarded.
					 if (!mNewText.toString().contentEquals("_"))
					 {
						 if(mNewText.length() == 1)
						 {
							 if(mNewText.charAt(0) == ' ')
								 sendSpaceToTable();
							 else
								 sendKeyToTable(mNewText.charAt(0));
						 }
						 else
						 {
							 // A multi-character insertion, such as an accepted suggestion, is
							 // offered to the table as a whole word.
							 sendWordToTable(mNewText);
						 }
					 }
				 }
			}
        });
        mTableView.setShowStatus(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_showStatus", true));
        // The null callback means no session-state changes are handled here; the helper is used
        // only for share-dialog tracking.
        mFbUiHelper = new UiLifecycleHelper(this, null);
        mFbUiHelper.onCreate(savedInstanceState);
        
        //Fullscreen
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_fullscreen", false))
        				getWindow().getDecorView().setSystemUiVisibility(
             	    			android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
             	    		android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
             					android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}
	 /**
	  * Forwards the result to the Facebook helper. A "post" gesture shows the success toast,
	  * "cancel" shows the cancel toast, and a null or other gesture shows nothing.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        mFbUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	            @Override
	            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
	            {
	    			Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_fbPost_error, Toast.LENGTH_SHORT);
	    			toast.show();
	            }

	            @Override
	            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
	            {
	            	String gesture = data.getString("com.facebook.platform.extra.COMPLETION_GESTURE");
	            	if(gesture != null)
	            	{
	            		if(gesture.contentEquals("post"))
	            		{
	        				Toast toast = Toast.makeText(TableActivity.this, R.string.toast_fbPost_ok, Toast.LENGTH_SHORT);
	        				toast.show();
	            		}
	            		else if(gesture.contentEquals("cancel"))
	            		{
	        				Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_fbPost_cancel, Toast.LENGTH_SHORT);
	        				toast.show();
	            		}
	            	}
	            }
	        });
	    }

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        mFbUiHelper.onSaveInstanceState(outState);
	    }

	
	@Override
	public void onStart()
	{
		// Reports activity visibility to Google Analytics, paired with the stop report in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mFbUiHelper.onResume();
		
		   // Takes focus away from the hidden field and closes any soft input, so the system
		   // keyboard is not open when the activity returns.
		   mTableEdit.setFocusable(false);
		mTableEdit.setFocusableInTouchMode(false);
		InputMethodManager imm =(InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTableEdit.getWindowToken(), 0);
		
		// Snapshots the current result, so checkTableStatus only reacts to changes made during
		// this visit.
		mTableIsDone = mTable.isDone();
		mEnigmaIsDone = mTable.isEnigmaDone();
		mTableIsWrong = mTable.numOfWrong() > 0;
		mTableIsWrongEnigma = mTable.numOfWrongEnigma() > 0;
		// When no keyboard has been chosen yet, a picker is shown and timing starts only after a
		// pick or a cancel. Otherwise timing starts right away.
		if(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_keyboard", "").contentEquals(""))
		{
			android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(TableActivity.this).edit();
					// The clicked item's position indexes the values array, so the entries and
					// values arrays must line up. The commit triggers mPrefChangeListener, which
					// swaps the layout.
					pref.putString("pref_keyboard", getResources().getStringArray(R.array.pref_keyboard_values)[id]).commit();
					startTiming();
				}
			};
			new AlertDialog.Builder(this).setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					startTiming();
				}
			}).setTitle(R.string.alert_choose_keyboard).setItems(getResources().getStringArray(R.array.pref_keyboard_entries)
					, listener).show();
		}
		else
		{
			startTiming();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mFbUiHelper.onPause();
		// Stopping first adds the running interval to the table before saveToXml writes it.
		stopTiming();
		mTable.saveToXml();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(mFbUiHelper != null)
			mFbUiHelper.onDestroy();
	}
      /**
       * Time counts only while the table is unfinished or finished with wrong answers. For
       * example, if the table is done with 0 wrong, mTiming becomes false and nothing more is
       * added.
       */
      public void startTiming()
      {
               mStartTime = System.currentTimeMillis();
               mTiming = !mTableIsDone || mTableIsWrong;
      }
      /**
       * Clearing mTiming makes repeated calls harmless. After the done dialog has stopped timing,
       * a later onPause adds nothing.
       */
      public void stopTiming()
      {
    	  if(mTiming)
    	  {
    	  mTiming = false;
          mTable.addDuration(System.currentTimeMillis()-mStartTime);
    	  }
      }
      @Override
      @TargetApi(Build.VERSION_CODES.KITKAT)
      public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    	// Reapplies the full immersive flags each time the window regains focus while fullscreen
    	// is enabled.
    	if(hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    		if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_fullscreen", false))
    	        	getWindow().getDecorView().setSystemUiVisibility(		
    	        	android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
    	        	android.view.View.SYSTEM_UI_FLAG_FULLSCREEN |						
    	        	android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
    	        	android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| 
    	        	android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |						
    	        	android.view.View.SYSTEM_UI_FLAG_IMMERSIVE);
       }
	
	
    /**
     * Always removes focus from the hidden field and closes the soft input. The built-in keyboard
     * is animated only if it is up.
     */
    private void hideKeyboard()
    {
    	mTableEdit.setFocusable(false);
		mTableEdit.setFocusableInTouchMode(false);
		InputMethodManager imm =(InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTableEdit.getWindowToken(), 0);
    	if(mSpecKeyboardVisible)
    	{
     	   // Moves from the raised offset (-height) back to 0 over 500 ms. The table height is
     	   // restored to fill its parent immediately, not when the animation ends.
     	   TranslateAnimation animate = new TranslateAnimation(0,0,-mkeyboardView.getHeight(),0);
     		animate.setAnimationListener(new AnimationListener() {
			
     			public void onAnimationEnd(Animation anim) {}
     			@Override
     			public void onAnimationRepeat(Animation animation) {
        			}
        			
        			@Override
        			public void onAnimationStart(Animation animation) {
        			}
        		});
    	
     	   mSpecKeyboardVisible = false;
     	   animate.setDuration(500);
     	   if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
     		  mTableView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
     		  mTableView.requestLayout();
     	   }
     	   else
     	   {
     		 mTableView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
     		  mTableView.requestLayout();
     	   }
     	   mkeyboardView.startAnimation(animate);
    	}
    }
    /**
     * In system mode it puts a selected "_" in the hidden field, focuses it and opens the soft
     * input. Otherwise it slides the built-in keyboard up once.
     */
    public void showKeyboard()
    {
    	   if(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_keyboard", "").contentEquals("PREF_KEYBOARD_SYSTEM"))
    	   {
    		    // setText re-enters the TextWatcher, which ignores the placeholder.
    		    mTableEdit.setText("_");
    		    mTableEdit.selectAll();
    		    mTableEdit.setFocusable(true);
    		    mTableEdit.setFocusableInTouchMode(true);
    	        mTableEdit.requestFocus();
    	        
    		    InputMethodManager imm =(InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
    		     imm.showSoftInput(mTableEdit, 0);
    	   }
    	   else
    	   {
    		   if(!mSpecKeyboardVisible)
    		   {
    			   // Slides up by the keyboard's own height. The flag is set before the animation
    			   // starts, so a second call during the slide does nothing.
    			   TranslateAnimation animate = new TranslateAnimation(0,0,0,-mkeyboardView.getHeight());
    	   
    			   animate.setAnimationListener(new AnimationListener() {
   			
    				// After the slide, the table height is shrunk to the parent height minus the
    				// keyboard and any visible ad views. For example, 1000 − 300 − 50 (visible ad)
    				// − 0 (hidden house ad) gives 650 px.
    				public void onAnimationEnd(Animation anim) {
    					mkeyboardView.clearAnimation();
    					
    					View adView = findViewById(R.id.adView);
    					View houseAdView = findViewById(R.id.houseAdView);
    					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
    					{
    						mTableView.getLayoutParams().height = findViewById(R.id.tableLayout).getHeight() - mkeyboardView.getHeight()
    						 - (adView.getVisibility() == View.VISIBLE ?  adView.getHeight() : 0)
    						 - (houseAdView.getVisibility() == View.VISIBLE ?  houseAdView.getHeight() : 0);
    						mTableView.requestLayout();
    					}
    					else
    						{
    						mTableView.getLayoutParams().height = findViewById(R.id.tableLayout).getHeight() - mkeyboardView.getHeight()
    													 - (adView.getVisibility() == View.VISIBLE ?  adView.getHeight() : 0)
    													 - (houseAdView.getVisibility() == View.VISIBLE ?  houseAdView.getHeight() : 0);
    						
    						mTableView.requestLayout();
    					}
    				}
			
    				public void onAnimationRepeat(Animation animation) {
            			}
            			
            			public void onAnimationStart(Animation animation) {
            			}
            		});
    		
    		   mSpecKeyboardVisible = true;
    		   
    		   animate.setDuration(500);
    		   mkeyboardView.startAnimation(animate);
    	   }
       }
    }
    private void sendKeyToTable(char key)
    {
    	CharCell cell = (CharCell) mTable.getSelectedCell();
	   if(cell != null)
	   {
		   if(cell.isEditable())
	       {
			   if(("\u2190_a\u00e1bcde\u00e9fghi\u00edjklmno\u00f3\u00f6\u0151pqrstu\u00fa\u00fc\u0171vwxyz"
			       +"A\u00c1BCDE\u00c9FGHI\u00cdJKLMNO\u00d3\u00d6\u0150PQRSTU\u00da\u00dc\u0170VWXYZ").indexOf(key) != -1)
			   {
				char newChar = key;
				if(key == '_' || key == '\u2190')
					newChar = '\0';
				// The previous value is kept so the history entry can undo this change.
				// refreshMenu then updates the undo and redo items.
				char prevChar = cell.getActualChar();
				cell.setActualChar(newChar);
				mTable.getHistory().addEvent(cell, prevChar, newChar);
				refreshMenu();
				
				// With a non-empty decipher, the selection moves automatically: '_' goes to the
				// next editable cell, the arrow to the previous one, and a letter to the next
				// blank.
				if(!mTable.getDecipher().isEmpty())
				{
				  //Move to next cell
					if(key == '_')
						mTable.setSelectedCell(mTable.getDecipher().getNextEditable(cell));
				  else if(key == '\u2190')
					  mTable.setSelectedCell(mTable.getDecipher().getPrevEditable(cell));
				  else
					  mTable.setSelectedCell(mTable.getDecipher().getNextBlank(cell));
					  
				}
				mTableView.scrollToSelectedCell();
				checkTableStatus();
			  }
		     }
		   }
    }
    /**
     * A word is accepted only when the decipher is non-empty and the word length matches it
     * exactly. For example, a 4-letter word against a 5-cell decipher is ignored.
     */
    private void sendWordToTable(CharSequence word)
    {
     if(word == null || word.length() == 0 ||
    		 mTable.getDecipher().length() == 0 ||
    		 mTable.getDecipher().length() != word.length())
    	 return;
     
       // Every character must be a letter from the set. '_' and the arrow are not in this string,
       // so a word containing them is rejected.
       for(int i = 0; i < word.length(); ++i)
       {
    	   if(!("a\u00e1bcde\u00e9fghi\u00edjklmno\u00f3\u00f6\u0151pqrstu\u00fa\u00fc\u0171vwxyz"
            +"A\u00c1BCDE\u00c9FGHI\u00cdJKLMNO\u00d3\u00d6\u0150PQRSTU\u00da\u00dc\u0170VWXYZ").contains(""+(word.charAt(i))))
    		   return;
       }
       // The view is refreshed only when fill returns true.
       if(mTable.getDecipher().fill(word))
       {
    	   refreshMenu();
    	   mTableView.scrollToSelectedCell();
    	   checkTableStatus();
       }
    }
    /**
     * Cancel closes the keyboard. Any other key sends the first character of its label, so every
     * key needs non-empty text.
     */
    public void onKeyboardClick(View view)
    {
    	if(view == findViewById(R.id.btnCancel))
    		hideKeyboard();
    	else
    		sendKeyToTable(((TextView) view).getText().charAt(0));
    }
    
    /**
     * For a done table, a message appears only if it just became done, or was done with errors and
     * now has none. For example, done with 2 wrong shows a toast ending in 2; fixing both then
     * gives 0 wrong, so the done dialog opens. Going from 2 wrong to 1 wrong shows nothing.
     */
    private void checkTableStatus()
    {
        if(mTable.isDone())
        {
        	int numberOfWrong = mTable.numOfWrong();
	        	if(!mTableIsDone ||
	        		(mTableIsWrong && numberOfWrong == 0))
	        	{
	        		if(numberOfWrong == 0)
	    			{
	    				// Timing stops before the dialog so the shown time is final.
	    				stopTiming();
	    				View alertView = getLayoutInflater().inflate(R.layout.alert_table_done, null);
	    				((TextView)alertView.findViewById(R.id.txtScore)).setText(String.valueOf(mTable.getScore()));
	    	            ((TextView)alertView.findViewById(R.id.txtTime)).setText(String.valueOf(mTable.getDurationStr()));
	    	            // The share button is enabled only if the Facebook Open Graph dialog can
	    	            // be presented.
	    	            alertView.findViewById(R.id.btnFbShare).setEnabled(FacebookDialog.canPresentOpenGraphActionDialog(getApplicationContext(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG));
	    				new AlertDialog.Builder(this).setView(alertView).setTitle(R.string.alert_doneAndRight_title).show();
	                    
	    			}
	    			else
	    			{
	    				Toast toast = Toast.makeText(this, getString(R.string.toast_tableDone)+numberOfWrong, Toast.LENGTH_LONG);
	    			    toast.setGravity(Gravity.CENTER, 0, 0);
	    			    toast.show();
	    			}
	        	}
	        	// A done table also counts as a done enigma, so no enigma toast follows.
	        	mEnigmaIsDone = mTableIsDone = true;
	        	mTableIsWrong = numberOfWrong > 0;
	        }
        else
        {
	        if(mTable.isEnigmaDone())
	        {
	        	int numberOfWronginEnigma = mTable.numOfWrongEnigma();
	        	// Same rule for the enigma: a toast only when it first completes or its errors
	        	// reach zero.
	        	if(!mEnigmaIsDone || 
	        			(mTableIsWrongEnigma && numberOfWronginEnigma == 0))
	        	{
	    			Toast toast = Toast.makeText(this, getString(R.string.toast_enigmaDone)+numberOfWronginEnigma, Toast.LENGTH_LONG);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
	        	}
	        	mEnigmaIsDone = true;
	        	mTableIsWrongEnigma = numberOfWronginEnigma > 0;
	        }
	        else
	        {
	        	mEnigmaIsDone = false;
	        }
	        // Cleared whenever the table is not done, so finishing again later shows a message
	        // again.
	        mTableIsDone = false;
        }
    }
    /**
     * While timing, it adds the running interval to the stored duration for a live value.
     * Otherwise it returns the stored string.
     */
    public String getDurationStr()
    {
    	String duration;
		if(mTiming)
			duration = Time.getDurationStr(System.currentTimeMillis()-mStartTime+mTable.getDuration());
		else
			duration = mTable.getDurationStr();
    	return duration;
    }
    /**
     * btnFbShare and btnExit come from the done dialog's layout. Sharing builds an Open Graph
     * solve action with score and duration, and tracks the presented call so its result arrives in
     * onActivityResult.
     */
    public void onBtnClick(View v)
    {
    	if(v.getId() == R.id.btnFbShare)
        {
				OpenGraphObject crossword = OpenGraphObject.Factory.createForPost("keresztrejtveny:crossword");
				crossword.setProperty("title", mTable.getTitle());
				crossword.setProperty("image", "https://fbcdn-photos-h-a.akamaihd.net/hphotos-ak-prn2/t39.2081-0/10173500_644763285590456_38217696_n.png");
				crossword.setProperty("url", "https://play.google.com/store/apps/details?id=ghz.jatek.keresztrejtveny&hl=hu");
				crossword.setProperty("description", getString(R.string.text_main_FbShareDescr));
				
				OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
				action.setType("keresztrejtveny:solve");
				action.setProperty("score", mTable.getScore());
				action.setProperty("duration", mTable.getDurationStr());
				action.setProperty("crossword", crossword);
				
				FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(this, action, "crossword").build();
				mFbUiHelper.trackPendingDialogCall(shareDialog.present());
				
        }
    	else if(v.getId() == R.id.btnExit)
    		finish();
    }
    
	  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	  private void refreshMenu()
	  {
		  // On API 11 and above the menu is invalidated so onPrepareOptionsMenu runs again. Older
		  // versions call it each time the menu opens.
		  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 	  
		  invalidateOptionsMenu();
	  }
	  @Override
	    public void onBackPressed() {
	    	// Back closes the built-in keyboard first; a second press leaves the activity.
	    	if(mSpecKeyboardVisible)
	    	   hideKeyboard();
	    	else
	    		super.onBackPressed();
	    }
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.table, menu);
			return true;
		}
		@Override
	     public boolean onPrepareOptionsMenu(Menu menu) {
			// Unavailable actions are disabled and their icons dimmed to alpha 130 of 255.
			if(mTable.getHistory().canUndo())
			{
				menu.findItem(R.id.action_undo).setEnabled(true);
				menu.findItem(R.id.action_undo).getIcon().setAlpha(255);
			}
			else
			{
				menu.findItem(R.id.action_undo).setEnabled(false);
				menu.findItem(R.id.action_undo).getIcon().setAlpha(130);
			}
			if(mTable.getHistory().canRedo())
			{
				menu.findItem(R.id.action_redo).setEnabled(true);
				menu.findItem(R.id.action_redo).getIcon().setAlpha(255);
			}
			else
			{
				menu.findItem(R.id.action_redo).setEnabled(false);
				menu.findItem(R.id.action_redo).getIcon().setAlpha(130);
			}
			 return super.onPrepareOptionsMenu(menu);
	    }
				
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			if(item.getItemId() == R.id.action_undo)
			{
				// The cell returned by undo becomes the selection and is scrolled into view.
				mTable.setSelectedCell(mTable.getHistory().undo());
				mTableView.scrollToSelectedCell();
				refreshMenu();
			}
			else if(item.getItemId() == R.id.action_redo)
			{
				mTable.setSelectedCell(mTable.getHistory().redo());
				mTableView.scrollToSelectedCell();
				refreshMenu();
			}
			else if (item.getItemId() == R.id.action_manual) {
				startActivity(new Intent(this, ManualActivity.class));
				
			}else if (item.getItemId() == R.id.action_settings) {
				startActivity(new Intent(this, SettingsActivity.class));
			} else if(item.getItemId() == R.id.action_empty)
			{
				// Timing is paused while the confirmation is open. Cancel, Yes and No each restart
				// it.
				stopTiming();
	            new AlertDialog.Builder(this).setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						startTiming();
						
					}
				}).setTitle(R.string.alert_emptyTable_title).setMessage(R.string.alert_emptyTable_msg)
	              .setPositiveButton(R.string.btn_caption_Yes, new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int id) {
	                      mTable.empty();
	                      // Refreshing the done flag lets startTiming count again after emptying.
	                      // The view is redrawn when scrollToSelectedCell returns false.
	                      mTableIsDone = mTable.isDone();
	                      if(!mTableView.scrollToSelectedCell())
	                    	  mTableView.invalidate();
	                      startTiming();
	                  }
	              })
	              .setNegativeButton(R.string.btn_caption_No, new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int id) {
	                	  startTiming();
	                  }
	              }).show();
			}
			else if(item.getItemId() == R.id.action_share)
			{
				// Shares the app's store link as plain text through the system chooser.
				Intent sendIntent = new Intent();
				 sendIntent.setAction(Intent.ACTION_SEND);
				 sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				 sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ghz.jatek.keresztrejtveny&hl=hu");
				 sendIntent.setType("text/plain");
				 startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.text_main_ShareWith)));
			}
			else
			{
				// Unhandled items go to the superclass. Every handled item returns true.
				return super.onOptionsItemSelected(item);
			}
			return true;
			
			
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// The table height set by showKeyboard came from the old layout size. hideKeyboard
			// resets it to fill the parent.
			hideKeyboard();
		}
		 
}
