/*
 * Shows the puzzle packages offered by a server and lets the user open or download them. On every
 * start, when online, the adapter is cleared and an AsyncTask reads the XML list over HTTP in the
 * background (readProductList). It then parses the list on the main thread (parseProductList) and
 * fills the adapter. Each row shows a download button for purchased packages or a store link
 * otherwise. Tapping a downloadable row opens DownloadDetailActivity, and the row button's
 * onBtnClick starts a Downloader for that position. Banner, interstitial and AdBuddiz ads are set
 * up on create, and a full-screen ad is shown on pause.
 */
package ghz.jatek.keresztrejtveny_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import ghz.jatek.keresztrejtveny_lib.Dialog;
import ghz.jatek.keresztrejtveny_lib.Downloader;
import ghz.jatek.keresztrejtveny_lib.ManualActivity;
import ghz.jatek.keresztrejtveny_lib.Product;
import ghz.jatek.keresztrejtveny_lib.SettingsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadActivity extends Activity {

    private ListView mProductListView;
    private ArrayAdapter<Product> mProductAdapter;
    private InterstitialAd mInterstitial;
	private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable HTTP connection reuse
        System.setProperty("http.keepAlive", "false");

        setContentView(R.layout.activity_download);

        // One request object serves both the banner and the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Prepare banner
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        
        // Prepare interstitial, which will be shown when exiting from the download screen
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        mInterstitial.loadAd(adRequest);
        
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY"); 
		AdBuddiz.cacheAds(this);	

		setupActionBar();

		mProductAdapter = new ArrayAdapter<Product>(this,
				R.layout.product_list_item) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Recycled rows keep their old contents, so every field below is set on each call,
				// including blanking the count when it is null.
				View view = convertView;
				if (view == null) {
					view = getLayoutInflater().inflate(
							R.layout.product_list_item, null);
				}

				TextView tv_Title = (TextView) view
						.findViewById(R.id.productListTitle);
				tv_Title.setText(getItem(position).getTitle());

				if (getItem(position).getCount() != null) {
					TextView tv_Count = (TextView) view
							.findViewById(R.id.productListCount);
					// A count of 12 shows as "12 " followed by the pcs string.
					tv_Count.setText(getItem(position).getCount() + " "
							+ getString(R.string.pcs));
				} else {
					((TextView) view.findViewById(R.id.productListCount)).setText("");
				}

				view.findViewById(R.id.productListNew).setVisibility(
						getItem(position).isNew() ? View.VISIBLE : View.INVISIBLE);
				
				Button b = ((Button) view
						.findViewById(R.id.productListDownloadButton));
				// The row position is stored on the button so onBtnClick can find its product.
				b.setTag(position);

				TextView linkText = (TextView) view
						.findViewById(R.id.productListLinkText);
				// An HTML anchor built from string resources; LinkMovementMethod makes it respond
				// to taps.
				linkText.setText(Html.fromHtml("<a href=\""
						+ getString(R.string.app_link) + "\">"
						+ getString(R.string.text_storeLink) + "</a>"));
				linkText.setMovementMethod(LinkMovementMethod.getInstance());

				// Beállítja a gombot a csomag letöltési státuszának megfelelően
				// (van rá vásárlás vagy sem)
				if (!getItem(position).isPurchased()) {
					// INVISIBLE rather than GONE keeps the row's layout the same in both states.
					b.setVisibility(View.INVISIBLE);
					linkText.setVisibility(View.VISIBLE);
				} else {
					b.setVisibility(View.VISIBLE);
					linkText.setVisibility(View.INVISIBLE);
				}

				return view;
			}
		};
		mProductListView = (ListView) findViewById(R.id.productListView);
		mProductListView.setAdapter(mProductAdapter);
		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Offline taps show an error; online taps on packages that are not downloadable do
				// nothing.
				if (isConnected()) {
					if (((Product) adapterView.getItemAtPosition(position))
							.isDownloadable()) {
						Intent callDetailIntent = new Intent(
								DownloadActivity.this,
								DownloadDetailActivity.class);
						// The extra carries the package id string of the tapped row.
						callDetailIntent
								.putExtra(
										"ghz.jatek.keresztrejtveny_free.package_id",
										((Product) adapterView
												.getItemAtPosition(position))
												.getPackage_id());
						startActivity(callDetailIntent);
					}
				} else {
					Dialog.showError(DownloadActivity.this,
							R.string.alert_noInternet_title,
							R.string.alert_noInternet_msg);
				}
			}
		});
    }

    // Kell, hogy a Google Analytics callback-eket küldjön
    @Override
    protected void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
        // Refetches on every start, so coming back to this screen reloads the list; when offline,
        // checkConnection reports the error instead.
        if (checkConnection()) {
            mProductAdapter.clear();
            fetchProductList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // The interstitial is preferred here, the reverse of DirectoryActivity's order; at most
        // one ad is shown per pause.
        if (mInterstitial.isLoaded()) {
        	mInterstitial.show();
        } else if (AdBuddiz.isReadyToShowAd(this)) {
			AdBuddiz.showAd(this);
		}
        super.onPause();
    }

    // Kell, hogy a Google Analytics callback-eket küldjön
    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The spinner is cancelable. Cancelling it cancels the task, which then runs onCancelled
     * instead of onPostExecute and finishes the activity.
     */
    private void fetchProductList() {
        new AsyncTask<Void, Void, String>() {
            private ProgressDialog mProgressDialog = new ProgressDialog(DownloadActivity.this);

            @Override
            protected void onCancelled() {
                super.onCancelled();
                DownloadActivity.this.finish();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setMessage(getString(R.string.package_search_in_progress));
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {
                        // cancel(true) also interrupts the background thread if readProductList is
                        // still running.
                        cancel(true);
                    }
                });
                mProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                return readProductList();
            }

            @Override
            protected void onPostExecute(String xml_string) {
                // Any failure while dismissing is ignored so the result below is still handled.
                try {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                } catch (Exception e) {
                    // ignore
                }

                // Only a failed read goes to Dialog.showErrorAndClose; a parse failure just adds
                // the products collected up to that point, possibly none.
                if (xml_string == null) {
                    Dialog.showErrorAndClose(DownloadActivity.this,
                            R.string.alert_failGetProdList_title,
                            R.string.alert_failGetProdList_msg);
                } else {
                    mProductAdapter.addAll(parseProductList(xml_string));
                }
            }
        }.execute();
    }

    // Null when the list can't be read
    static String readProductList() {
        // Getting package list xml file
        URL url_pack_list;
        HttpURLConnection conn = null;
        BufferedReader xml = null;
        String xml_string = null;
        try {
            // Only an HTTP 200 response body is read; other codes and any exception leave the
            // result null. The finally block closes the reader and disconnects in every case.
            url_pack_list = new URL("http://puzzles.example/get-pack-list-free.php");
            conn = (HttpURLConnection) url_pack_list.openConnection();
            conn.setDoInput(true);
            conn.connect();

            int responseCode;
            responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                xml = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"));

                StringBuffer input = new StringBuffer();
                int ch;
                // Reads one char at a time from the buffered UTF-8 reader until end of stream.
                while ((ch = xml.read()) != -1)
                    input.append((char) ch);
                xml_string = input.toString();
            }

        } catch (Exception e) {
            // The stack trace is printed and null is returned.
            e.printStackTrace();
        } finally {
            if (xml != null) {
                try {
                    xml.close();
                } catch (IOException e) {
                    // ignore
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
        return xml_string;
    }

    // Parses the package list, each package with its items
    static List<Product> parseProductList(String xml_string) {
        // Walks the pull-parser events once. Each package start tag creates a Product and makes it
        // current, and each following item tag is added to it, so package A, item, item, package
        // B, item gives A with two items and B with one. Items before any package are skipped. An
        // exception, such as a missing new or prchased attribute or a non-numeric difficulty,
        // stops parsing and returns the products built so far.
        List<Product> products = new ArrayList<Product>();
        // PULL parser
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();

            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml_string));

            int eventType = xpp.getEventType();
            Product product = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG
                        && xpp.getName().contentEquals("package")) {
                    // A package is new only when its new attribute is exactly "1", and purchased
                    // only when prchased is exactly "yes".
                    product = new Product(
                            xpp.getAttributeValue(null, "package_id"),
                            xpp.getAttributeValue(null, "title"),
                            xpp.getAttributeValue(null, "count"),
                            xpp.getAttributeValue(null, "filename"),
                            xpp.getAttributeValue(null, "new").contentEquals("1"),
                            xpp.getAttributeValue(null, "prchased").contentEquals("yes"));
                    products.add(product);

                } else if (eventType == XmlPullParser.START_TAG
                        && xpp.getName().contentEquals("item") && product != null) {
                    product.addItem(
                            xpp.getAttributeValue(null, "title"),
                            xpp.getAttributeValue(null, "size"),
                            Integer.parseInt(xpp.getAttributeValue(null, "difficulty")),
                            "1".contentEquals(xpp.getAttributeValue(null, "picture")));

                } else if (eventType == XmlPullParser.START_TAG
                        && xpp.getName().contentEquals("debug")) {
                    // nextText moves the parser to the debug end tag, so the next() below
                    // continues after it.
                    Log.d("DEBUG", xpp.nextText());
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }

    public void onBtnClick(View view) {
        // The tag set in getView gives the adapter position of the row's product.
        int position = (Integer) view.getTag();
        if (isConnected()) {
            // Disabled before starting so repeated taps don't start a second download; when
            // offline the button stays enabled.
            view.setEnabled(false);
            switch (view.getId()) {
                case R.id.productListDownloadButton:
                    // package_id must be numeric text, since it is parsed to an int.
                    new Downloader(this).download(
                            Integer.parseInt(mProductAdapter.getItem(position).getPackage_id()),
                            mProductAdapter.getItem(position).getFileName(),
                            mProductAdapter.getItem(position).getTitle(), view);
                    break;
                default:
                    break;
            }
        } else {
            Dialog.showError(DownloadActivity.this, R.string.alert_noInternet_title,
                    R.string.alert_noInternet_msg);
        }
    }

    private boolean isConnected() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Unlike isConnected, this also reports the problem through Dialog.showErrorAndClose when
     * offline.
     */
    private boolean checkConnection() {
        if (!isConnected()) {
            Dialog.showErrorAndClose(this, R.string.alert_noInternet_title,
                    R.string.alert_noInternet_msg);
            return false;
        }
        return true;
    }



	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// Back button on action bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.download, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Handled items return true; any other id goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;

		case R.id.action_settings:
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);

			break;
		case R.id.action_manual:
			intent = new Intent(this, ManualActivity.class);
			startActivity(intent);

			break;
		case R.id.action_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// Shares a fixed store link as plain text through a chooser.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ghz.jatek.keresztrejtveny&hl=hu");
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.text_main_ShareWith)));

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
