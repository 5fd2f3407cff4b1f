/*
 * Shows one downloadable package, picked by the package id in the starting intent, as a title over
 * a list of its crosswords. The product list is fetched again on a background thread through
 * DownloadActivity.readProductList and parsed on the main thread in onPostExecute. If the fetch
 * returns null or no package carries the id, the screen shows the product-list error through
 * Dialog.showErrorAndClose instead of calling showProduct.
 */
package ghz.jatek.keresztrejtveny_free;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ghz.jatek.keresztrejtveny_lib.Dialog;
import ghz.jatek.keresztrejtveny_lib.Product;

/**
 * Shows a downloadable package with its crosswords.
 */
public class DownloadDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_detail);

		final String packageId = getIntent().getStringExtra("ghz.jatek.keresztrejtveny_free.package_id");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; a null result means the list could not be read.
				return DownloadActivity.readProductList();
			}

			@Override
			protected void onPostExecute(String xml_string) {
				Product product = null;
				if (xml_string != null) {
					// There is no break, so if two packages share the id the last one wins.
					for (Product p : DownloadActivity.parseProductList(xml_string)) {
						if (p.getPackage_id().contentEquals(packageId)) {
							product = p;
						}
					}
				}
				// A failed read and an unknown id end in the same error.
				if (product == null) {
					Dialog.showErrorAndClose(DownloadDetailActivity.this,
							R.string.alert_failGetProdList_title,
							R.string.alert_failGetProdList_msg);
				} else {
					showProduct(product);
				}
			}
		}.execute();
	}

	private void showProduct(Product product) {
		((TextView) findViewById(R.id.detailTitle)).setText(product.getTitle());
		((ListView) findViewById(R.id.detailItemListView)).setAdapter(new ArrayAdapter<Product.ProductItem>(this,
				R.layout.download_detail_item, product.getItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// A row handed back for reuse is refilled rather than inflated again.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.download_detail_item, null);
				}
				Product.ProductItem item = getItem(position);
				((TextView) view.findViewById(R.id.itemTitle)).setText(item.getTitle());
				((TextView) view.findViewById(R.id.itemSize)).setText(item.getSize());
				((TextView) view.findViewById(R.id.itemDifficulty)).setText(
						getString(R.string.text_difficulty) + " " + item.getDifficulty());
				// INVISIBLE rather than GONE keeps the picture's space, so rows line up whether or
				// not an item has one.
				view.findViewById(R.id.itemPicture).setVisibility(item.hasPicture() ? View.VISIBLE : View.INVISIBLE);
				return view;
			}
		});
	}
}
