/*
 * Summary of one saved puzzle read from XML: title, stored duration, and counts of total, filled
 * and wrong editable cells, both overall and within the enigma. refresh() opens the app's private
 * file of that name, falls back to an asset of the same name, and re-derives every count. The done
 * checks and the score are computed only from those counts, so they reflect the file as of the
 * last refresh.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Crossword {

    private Context mContext;
    private String mFileName;
    private String mTitle;
    private int mNumCellTotal;
    private int mNumEnigmaTotal;
    private int mNumCellDone;
    private int mNumEnigmaDone;
    private int mNumCellWrong;
    private int mNumEnigmaWrong;
    private long mDuration;

    public Crossword(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
        refresh();
    }

    /**
     * Counters are reset only when a stream was opened. If neither source exists, the previous
     * values stay, which are zero and a null title on first use.
     */
    public void refresh() {
        InputStream xmlInput = null;
        try {
            xmlInput = new BufferedInputStream(mContext.openFileInput(mFileName));
        } catch (FileNotFoundException e) {
            try {
                xmlInput = new BufferedInputStream(mContext.getAssets()
                        .open(mFileName));
            } catch (Exception e1) {
                Log.e(mContext.getResources().getString(R.string.app_name),
                        e1.getLocalizedMessage());
                e1.printStackTrace();
            }
        }
        if (xmlInput != null) {
            mNumCellTotal = 0;
            mNumCellDone = 0;
            mNumCellWrong = 0;
            mNumEnigmaTotal = 0;
            mNumEnigmaDone = 0;
            mNumEnigmaWrong = 0;
            try {
                XmlPullParserFactory pullFactory = XmlPullParserFactory
                        .newInstance();
                XmlPullParser xpp = pullFactory.newPullParser();
                xpp.setInput(xmlInput, "utf-8");
                String durStr;

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (xpp.getName().contentEquals("table")) {
                            mTitle = xpp.getAttributeValue(null, "title");
                            durStr = xpp.getAttributeValue(null, "duration");
                            if (durStr == null) {
                                mDuration = 0;
                            } else {
                                mDuration = Long.parseLong(durStr);
                            }
                        } else if (xpp.getName().contentEquals("char_cell")) {
                            // Only char_cell elements whose fix attribute is absent or "false" are
                            // counted; fixed cells add nothing.
                            if (xpp.getAttributeValue(null, "fix") == null
                                    || xpp.getAttributeValue(
                                    null, "fix").contentEquals(
                                    "false")) {
                                mNumCellTotal++;
                                if (xpp.getAttributeValue(null, "enigma") != null
                                        && xpp.getAttributeValue(
                                        null, "enigma").contentEquals(
                                        "true")) {
                                    mNumEnigmaTotal++;
                                }
                                // A cell counts as done when actual_char is present and non-empty.
                                // It counts as wrong when that string differs from the character
                                // attribute.
                                if (xpp.getAttributeValue(null, "actual_char") != null
                                        && !xpp.getAttributeValue(
                                        null, "actual_char")
                                        .contentEquals("")) {
                                    mNumCellDone++;
                                    if (!xpp.getAttributeValue(null,
                                            "actual_char").contentEquals(
                                            xpp.getAttributeValue(null,
                                                    "character"))) {
                                        mNumCellWrong++;
                                    }
                                    // Enigma totals repeat the same done and wrong tests,
                                    // restricted to cells with enigma="true".
                                    if (xpp.getAttributeValue(null, "enigma") != null
                                            && xpp.getAttributeValue(
                                            null, "enigma").contentEquals(
                                            "true")) {
                                        mNumEnigmaDone++;
                                        if (!xpp.getAttributeValue(null,
                                                "actual_char").contentEquals(
                                                xpp.getAttributeValue(null,
                                                        "character"))) {
                                            mNumEnigmaWrong++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Parsing stops at the closing char_cells tag, so later elements are never
                    // read.
                    if (eventType == XmlPullParser.END_TAG) {
                        if (xpp.getName().contentEquals("char_cells")) {
                            break;
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                xmlInput.close();
            } catch (IOException ioE) {
                Log.e(mContext.getResources().getString(R.string.app_name),
                        ioE.getLocalizedMessage());
                ioE.printStackTrace();
            }
        }
    }

    /**
     * Ten points for a correct enigma. When the whole grid is done and right, add filled cells ×
     * 1,000,000 / duration using integer division. For example, 100 cells with duration 50000
     * gives 10 + 2000 = 2010. A zero duration throws ArithmeticException, which is swallowed,
     * leaving only the enigma points.
     */
    public int getScore() {
        int score = 0;
        if (isEnigmaDoneAndRight()) {
            score += 10;
        }
        if (isDoneAndRight()) {
            try {
                score = (int) (score + (mNumCellDone * 1000000
                        / mDuration));
            } catch (Exception e) {
            }
        }
        return score;
    }

    public String getScoreStr() {
        return String.valueOf(getScore());
    }

    public String getFileName() {
        return mFileName;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getNumCellTotal() {
        return mNumCellTotal;
    }

    public int getNumEnigmaTotal() {
        return mNumEnigmaTotal;
    }

    public int getNumCellDone() {
        return mNumCellDone;
    }

    public int getNumEnigmaDone() {
        return mNumEnigmaDone;
    }

    public int getNumCellWrong() {
        return mNumCellWrong;
    }

    public int getNumEnigmaWrong() {
        return mNumEnigmaWrong;
    }

    /**
     * A puzzle with no editable cells is never done.
     */
    public boolean isDone() {
        return (mNumCellTotal != 0) && (mNumCellDone == mNumCellTotal);
    }

    public boolean isDoneAndRight() {
        return (isDone() && mNumCellWrong == 0);
    }

    /**
     * Likewise, with no enigma cells the enigma is never done, so it earns no bonus.
     */
    public boolean isEnigmaDone() {
        return (mNumEnigmaTotal != 0) && (mNumEnigmaDone == mNumEnigmaTotal);
    }

    public boolean isEnigmaDoneAndRight() {
        return (isEnigmaDone() && mNumEnigmaWrong == 0);
    }

    public String getDurationStr() {
        return Time.getDurationStr(mDuration);
    }

}
