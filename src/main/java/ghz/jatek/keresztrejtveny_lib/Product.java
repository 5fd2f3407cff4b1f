/*
 * Store entry for a downloadable puzzle package, with an optional list of items that describe each
 * puzzle in it. The price is set after construction, and a null price marks the package as free.
 * Purchase and download availability are derived from the price, the purchase flag, the file name
 * and the package id.
 */
package ghz.jatek.keresztrejtveny_lib;

import java.util.ArrayList;
import java.util.List;

public class Product {
	
	public class ProductItem {
	    private String mTitle, mSize;
	    private int mDifficulty;
	    private boolean mHasPicture;

	    public ProductItem(String title, String size, int difficulty, boolean hasPicture){
	        mTitle=title;
	        mSize=size;                    
	        mDifficulty=difficulty;
	        mHasPicture=hasPicture;                    
	    }
	    
	    public String getTitle() { return mTitle; }
	    public String getSize() { return mSize; }
	    public int getDifficulty() { return mDifficulty; }
        public boolean hasPicture() { return mHasPicture; }
	}
	
	    private List<ProductItem> mItems = new ArrayList<ProductItem>();
	    public void addItem(String title, String size, int difficulty, boolean hasPicture) {
	    	mItems.add(new ProductItem(title,size,difficulty,hasPicture));
	    }
	    public List<ProductItem> getItems() { return mItems; }
	
	private String mPackage_id, mTitle, mCount, mFileName, mPrice;
	private boolean mNewProd, mPurchased;
	public Product(String package_id, String title, String count, String fileName, boolean newProd, boolean prchased) {
		mPackage_id=package_id;
		mTitle=title;
		mCount=count;
		mFileName=fileName;
		mNewProd=newProd;
		mPurchased=prchased;
	}
	
	public String getPackage_id() { return mPackage_id; }
	/**
	 * The store SKU is the package id with a prefix, e.g. id 12 gives pk_12.
	 */
	public String getSku() { return "pk_"+mPackage_id; }
	public String getTitle() { return mTitle; }
	public String getCount() { return mCount; }
	public String getFileName() { return mFileName; }
	public String getPrice() { return mPrice; }
	public void setPrice(String price) { mPrice=price; }
	public boolean isNew() { return mNewProd; }
	public boolean isPurchased() { return mPurchased; }
	public void setPurchased(boolean purchased) { mPurchased=purchased; }
	public boolean isFree() { return mPrice==null; }
	/**
	 * Downloading needs a non-empty file name and either a purchase or no price. For example, a
	 * priced, unpurchased package is purchasable but not downloadable, and after
	 * setPurchased(true) the reverse holds.
	 */
	public boolean isDownloadable() { return mFileName!=null && !mFileName.contentEquals("") && (isPurchased() || isFree()); }
	public boolean isPurchasable() { return mFileName!=null && !mFileName.contentEquals("") && mPackage_id!=null && !mPackage_id.contentEquals("") && !isPurchased() && !isFree(); }
}
