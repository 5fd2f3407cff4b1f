/*
 * Holds a crossword grid loaded from an XML document. It keeps the grid's letter, description,
 * brick and picture cells, plus the shared Paint objects those cells draw with. create builds a
 * Table and calls loadFromXml, which prefers a copy in app-private storage and falls back to the
 * bundled asset. The parsed DOM stays in memory so that saveToXml can rewrite the duration and the
 * char_cells section and write the document back under the same name. Grid size grows as cells are
 * added. Hit-testing, completion checks and scoring all scan the cell lists, and selecting a cell
 * outside the active Decipher clears that decipher.
 */
package ghz.jatek.keresztrejtveny_lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table {
	
	/**
	 * Direction in which a description block's answer runs; loadFromXml maps an orient attribute
	 * of "H" to HORIZONTAL and any other value to VERTICAL.
	 */
	public enum DecipherOrient {
		VERTICAL,
		HORIZONTAL;
	}
	
	private Context mContext;
	/**
	 * The four lists are filled only by loadFromXml through the private add methods, and draw
	 * paints them in this order.
	 */
	private List<CharCell> mCharCellList = new ArrayList<CharCell>();
	private List<DescriptionCell> mDescriptionCellList = new ArrayList<DescriptionCell>();
	private List<BrickCell> mBrickCellList = new ArrayList<BrickCell>();
	private List<PictureArea> mPictureAreaList = new ArrayList<PictureArea>();
	/**
	 * At most one selected cell; setSelectedCell keeps its selected flag in step with this
	 * reference.
	 */
	private SelectableCell mSelectedCell;
	/**
	 * Width and height in cells, kept one past the largest x and y seen among char, brick and
	 * picture cells; description cells do not grow them.
	 */
	private int mTableWidth = 0;
	private int mTableHeight = 0;
	/**
	 * The single active decipher, separate from the per-enigma deciphers; setSelectedCell clears
	 * it when the selection leaves it.
	 */
	private Decipher mDecipher = new Decipher(this);
	private String mTitle;
	private long mDuration;
	/**
	 * Parsed document kept after loading so saveToXml can edit and rewrite it; while it is null,
	 * saveToXml does nothing.
	 */
	private Document mDocument;
	/**
	 * The same name is used to read the puzzle and to write it back to private storage, so a saved
	 * copy shadows the asset on the next load.
	 */
	private String mFileName;
	private History mHistory = new History();
	/**
	 * Keyed by enigma number; TreeMap iteration is in ascending key order, which fixes the order
	 * of words in getEnigmaText.
	 */
	private TreeMap<Integer, Decipher> mEnigmaDecipherMap = new TreeMap<Integer, Decipher>();
	
	private static final int TABLE_MARGIN = 10;
	public final int margin; 
	private static final int STATUS_HEIGHT = 26;
	/**
	 * Zero unless the status area is shown, otherwise STATUS_HEIGHT scaled by mDensity;
	 * getCellByCoord subtracts it from y.
	 */
	public int statusHeight;
	
	private static final int BLANK_BACKGROUND_COLOR = Color.parseColor("#cbcbcb");
	private Paint mBlankBackgroundPaint = new Paint();
	private static final int BLANK_STROKE_COLOR = Color.BLACK;
	private Paint mBlankStrokePaint = new Paint();
	private static final int BLANK_TEXT_SIZE = 24;
	private static final int BLANK_TEXT_COLOR = Color.BLACK;
	private TextPaint mBlankTextPaint = new TextPaint();
	private TextPaint mBlankWrongTextPaint = new TextPaint();
	
	/**
	 * The leading byte of this #AARRGGBB value is alpha, so the decipher highlight is translucent
	 * over the cells beneath it.
	 */
	private static final int DECIPHER_BACKGROUND_COLOR = Color.parseColor("#330000ff");;
	private Paint mDecipherBackgroundPaint = new Paint();
	
	/**
	 * Selected blanks keep the normal background; selection is shown only by the frame that draw
	 * adds on top.
	 */
	private static final int BLANK_SELECTED_BACKGROUND_COLOR = BLANK_BACKGROUND_COLOR; 
	private Paint mBlankSelectedBackgroundPaint = new Paint();
	private static final int SELECTED_STROKE_COLOR = Color.parseColor("#ba495a");
	private Paint mSelectedStrokePaint = new Paint();
	private static final int SELECTED_STROKE_SIZE = 4;
	
	private static final int ENIGMA_BACKGROUND_COLOR = Color.parseColor("#b099a2");
	private Paint mEnigmaBackgroundPaint = new Paint();
	private static final int ENIGMA_FIX_TEXT_COLOR = Color.BLUE;
	private TextPaint mEnigmaFixTextPaint = new TextPaint();
	
	private static final int ENIGMA_SELECTED_BACKGROUND_COLOR = ENIGMA_BACKGROUND_COLOR;
	private Paint mEnigmaSelectedBackgroundPaint = new Paint();

	private static final int DESCR_BACKGROUND_COLOR = Color.parseColor("#fbd0a2");
	private Paint mDescrBackgroundPaint = new Paint();
	private static final int DESCR_STROKE_COLOR = Color.BLACK;
	public static final int DESCR_STROKE_SIZE = 2;
	private Paint mDescrStrokePaint = new Paint();
	private static final int DESCR_TEXT_SIZE = 9;
	private static final int DESCR_TEXT_COLOR = Color.BLACK;
	private TextPaint mDescrTextPaint = new TextPaint();
	private static final int DESCR_ENIGMA_TEXT_SIZE = 11;
	private static final int DESCR_ENIGMA_TEXT_COLOR = Color.BLACK;
	private TextPaint mDescrEnigmaTextPaint = new TextPaint();
	
	private static final int BRICK_TEXT_SIZE = 9;
	private static final int BRICK_TEXT_COLOR = Color.BLUE;
	private TextPaint mBrickTextPaint = new TextPaint();
	
	private static final int TIMER_TEXT_SIZE = 24;
	private static final int TIMER_TEXT_COLOR = Color.parseColor("#dadada");
	private TextPaint mTimerTextPaint = new TextPaint();
	
	private static final int DESCR_DELIMITER_COLOR = Color.BLACK;	
	private Paint mDescrDelimiterPaint = new Paint();
	
	private static final int ARROW_COLOR = Color.BLACK;
	private Paint mArrowPaint = new Paint();
	private Paint mArrowLinePaint = new Paint();
	private Path mPath = new Path();
	
	private static final int BLANK_WRONG_TEXT_GLOW_COLOR = Color.RED;
	private boolean mShowStatus = false;
	private TextPaint mEnigmaTextPaint = new TextPaint();
	/**
	 * Display density truncated to an int, so 1.5 becomes 1 and 2.0 stays 2; it scales the status
	 * height and the timer and enigma text sizes.
	 */
	private int mDensity;
	private static final int ENIGMA_TEXT_SIZE = 18;
	
	/**
	 * Reachable only through create, which loads the puzzle right after construction.
	 */
	private Table(Context context) {
		mContext = context;
		
		mDensity = (int)mContext.getResources().getDisplayMetrics().density;		
		margin = TABLE_MARGIN;
		// mShowStatus is still false at this point, so statusHeight starts at 0 until
		// setShowStatus changes it.
		statusHeight = mShowStatus ? (STATUS_HEIGHT * mDensity) : 0; 
		
		//pali szürke háttere, keretvona, elsÅ‘ betÅ± fekete
		mBlankBackgroundPaint.setStyle(Style.FILL);
		mBlankBackgroundPaint.setColor(BLANK_BACKGROUND_COLOR);
		mBlankStrokePaint.setStyle(Style.STROKE);
		mBlankStrokePaint.setColor(BLANK_STROKE_COLOR);
		mBlankStrokePaint.setStrokeWidth(1f);
		mBlankTextPaint.setColor(BLANK_TEXT_COLOR);
		mBlankTextPaint.setAntiAlias(true);
		mBlankTextPaint.setTextAlign(Align.CENTER);
		mBlankWrongTextPaint.setColor(BLANK_TEXT_COLOR);
		mBlankWrongTextPaint.setAntiAlias(true);
		mBlankWrongTextPaint.setTextAlign(Align.CENTER);
		mDecipherBackgroundPaint.setStyle(Style.FILL);
		mDecipherBackgroundPaint.setColor(DECIPHER_BACKGROUND_COLOR);
		
		//kijelÃ¶lt pali háttere, vonal
		mBlankSelectedBackgroundPaint.setStyle(Style.FILL);
		mBlankSelectedBackgroundPaint.setColor(BLANK_SELECTED_BACKGROUND_COLOR);
		mSelectedStrokePaint.setStyle(Style.STROKE);
		mSelectedStrokePaint.setColor(SELECTED_STROKE_COLOR);
		
		//enigma pali háttere, 1 betÅ± szovege, fix
		mEnigmaBackgroundPaint.setStyle(Style.FILL);
		mEnigmaBackgroundPaint.setColor(ENIGMA_BACKGROUND_COLOR);
		mEnigmaFixTextPaint.setColor(ENIGMA_FIX_TEXT_COLOR);
		mEnigmaFixTextPaint.setAntiAlias(true);
		mEnigmaFixTextPaint.setTextAlign(Align.CENTER);
		
		//kijelÃ¶lt enigma pali háttere
		mEnigmaSelectedBackgroundPaint.setStyle(Style.FILL);
		mEnigmaSelectedBackgroundPaint.setColor(ENIGMA_SELECTED_BACKGROUND_COLOR);
		
		//leírás háttere, kerete, szovege
		mDescrBackgroundPaint.setStyle(Style.FILL);
		mDescrBackgroundPaint.setColor(DESCR_BACKGROUND_COLOR);
		mDescrStrokePaint.setStyle(Style.STROKE);
		mDescrStrokePaint.setColor(DESCR_STROKE_COLOR);
		mDescrDelimiterPaint.setStyle(Style.STROKE);
		mDescrDelimiterPaint.setColor(DESCR_DELIMITER_COLOR);
		mDescrDelimiterPaint.setStrokeWidth(1f);
		mDescrTextPaint.setColor(DESCR_TEXT_COLOR);
		mDescrTextPaint.setTextSize(DESCR_TEXT_SIZE);
		mDescrTextPaint.setAntiAlias(true);
		mDescrEnigmaTextPaint.setColor(DESCR_ENIGMA_TEXT_COLOR);
		mDescrEnigmaTextPaint.setTextSize(DESCR_ENIGMA_TEXT_SIZE);
		mDescrEnigmaTextPaint.setFakeBoldText(true);
		mDescrEnigmaTextPaint.setAntiAlias(true);
		
		//tÃ©gla szovege
		mBrickTextPaint.setColor(BRICK_TEXT_COLOR);
		mBrickTextPaint.setAntiAlias(true);
		
		//Time szovege
		mTimerTextPaint.setColor(TIMER_TEXT_COLOR);
		// Timer and status text are scaled once by density here, while blank, brick and stroke
		// sizes are set per draw call by the scale-taking getters.
		mTimerTextPaint.setTextSize(TIMER_TEXT_SIZE * mDensity);
		mTimerTextPaint.setAntiAlias(true);
		
		//Status enigma szovege
		mEnigmaTextPaint.setColor(mContext.getResources().getColor(R.color.crw_list_score));
		mEnigmaTextPaint.setTextSize(ENIGMA_TEXT_SIZE * mDensity);
		mEnigmaTextPaint.setAntiAlias(true);
		
		//Szokoz jel szine és vonala
		mArrowPaint.setStyle(Style.FILL_AND_STROKE);
		mArrowPaint.setColor(ARROW_COLOR);
		mArrowPaint.setAntiAlias(true);
		mArrowLinePaint.setStyle(Style.STROKE);
		mArrowLinePaint.setAntiAlias(true);
		mArrowLinePaint.setStrokeWidth(1f);  		
	}
	
	/**
	 * Returns null when loading fails, so callers must check the result before use.
	 */
	public static Table create(Context context, String fileName) {
		Table table = new Table(context);
		if(!table.loadFromXml(fileName)) {
			table = null;
		}
		return table;
	}
	
	public Path getPath() {
		return mPath;
	}

	public long getDuration() {
		return mDuration;
	}

	/**
	 * Adds to the running total that saveToXml persists, getScore divides by and empty resets.
	 */
	public void addDuration(long duration) {
		mDuration += duration;
	}

	/**
	 * Writes progress back into the kept DOM: the duration attribute and a freshly built
	 * char_cells element. It then serialises the whole document to private storage and writes any
	 * picture that is not yet stored as a JPEG. Errors are printed and swallowed, so the caller
	 * gets no sign of a failed save.
	 */
	public void saveToXml() {
		if(mDocument != null) {
			((Element) mDocument.getElementsByTagName("table").item(0)).setAttribute("duration", String.valueOf(mDuration));
			
			//törli a char_cell-eket
			Element charCellsElement = mDocument.createElement("char_cells");
			for (CharCell charCell:mCharCellList) {
				Element charCellElement = mDocument.createElement("char_cell");
				charCellElement.setAttribute("x", String.valueOf(charCell.getX()));
				charCellElement.setAttribute("y", String.valueOf(charCell.getY()));
				// A zero char is written as an empty attribute, which loadFromXml reads back as
				// zero because it only takes the first character of non-empty text.
				charCellElement.setAttribute("character", charCell.getCharacter() == 0 ? "" : String.valueOf(charCell.getCharacter()));
				charCellElement.setAttribute("actual_char", charCell.getActualChar() == 0 ? "" : String.valueOf(charCell.getActualChar()));
				charCellElement.setAttribute("enigma", String.valueOf(charCell.isEnigma()));
				charCellElement.setAttribute("fix", String.valueOf(charCell.isFix()));
				charCellsElement.appendChild(charCellElement);
			}
			// replaceChild needs the first char_cells element to be a direct child of the first
			// table element; otherwise it throws a DOMException outside the try below.
			mDocument.getElementsByTagName("table").item(0).replaceChild(charCellsElement, mDocument.getElementsByTagName("char_cells").item(0));
			
			//kiírja a fájlba
			FileOutputStream stream = null;
			try {
				// Mode 0 is Context.MODE_PRIVATE, which overwrites any existing file of that name.
				stream = mContext.openFileOutput(mFileName, 0);
				StreamResult result = new StreamResult(stream);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer = tf.newTransformer();
				// A default Transformer does an identity copy of the DOM into the stream.
				transformer.transform(new DOMSource(mDocument), result);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					Log.e(mContext.getResources().getString(R.string.app_name), e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
			
			//kiírja a képeket
			for (PictureArea pictureArea:mPictureAreaList) {
				// Deletes a leftover .png file under the picture's name, since loadFromXml renames
				// .png pictures to .jpg in the document and only the .jpg is kept.
				File fileFullOld = mContext.getFileStreamPath(pictureArea.getFileName().replace(".jpg", ".png"));
				if(fileFullOld.exists()) {
					fileFullOld.delete();
				}
				
				File fileFull = mContext.getFileStreamPath(pictureArea.getFileName());
				// An existing file is not rewritten, so a picture is compressed and stored only
				// once; JPEG quality 20 keeps the file small.
				if(!fileFull.exists()) {
					//elÅ‘ször is, ha nincs meg a fájl, kiírja
					stream = null;
					try {
						stream = mContext.openFileOutput(pictureArea.getFileName(), 0);
						pictureArea.getPicture().compress(Bitmap.CompressFormat.JPEG, 20, stream);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(stream != null) {
								stream.close();
							}
						} catch (IOException e) {
							Log.e(mContext.getResources().getString(R.string.app_name), e.getLocalizedMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Parses in a fixed order: title and duration, description cells with their blocks, bricks,
	 * pictures, char cells, and finally the enigma deciphers built from the blocks. Returns false
	 * if the file opens from neither source or any step throws, for example a NullPointerException
	 * from a missing required attribute or a NumberFormatException from a bad number.
	 */
	public boolean loadFromXml(String filename) {
		mFileName = filename;
		InputStream stream = null;
		try {
			// Private storage is tried first so a copy written by saveToXml wins over the bundled
			// asset of the same name.
			stream = new BufferedInputStream(mContext.openFileInput(filename));
		} catch (FileNotFoundException fnfe) {
			try {
				stream = new BufferedInputStream(mContext.getAssets().open(filename));
			} catch (Exception ex) {
				Log.e(mContext.getResources().getString(R.string.app_name), ex.getLocalizedMessage());
				ex.printStackTrace();
				return false;
			}
		}
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			mDocument = db.parse(stream);
			
			//egyéb infók: title, duration
			mTitle = mDocument.getElementsByTagName("table").item(0).getAttributes().getNamedItem("title").getTextContent();
			// Duration is optional; an absent attribute means a fresh puzzle with zero time.
			Node durationNode = mDocument.getElementsByTagName("table").item(0).getAttributes().getNamedItem("duration");
			if(durationNode != null) {
				mDuration = Long.parseLong(durationNode.getTextContent());
			} else {
				//nincs duration
				mDuration = 0;
			}
			
			//description_cell-ek és description_block-ok
			Element descriptionCellsElement = (Element) mDocument.getElementsByTagName("description_cells").item(0);
			// getElementsByTagName returns every matching descendant in document order, not only
			// direct children.
			NodeList descrCellNodeList = descriptionCellsElement.getElementsByTagName("description_cell");
			for (int i = 0; i < descrCellNodeList.getLength(); i++) {
				Node descrCellNode = descrCellNodeList.item(i);
				DescriptionCell descrCell = addDescriptionCell(Integer.parseInt(descrCellNode.getAttributes().getNamedItem("x").getTextContent()), Integer.parseInt(descrCellNode.getAttributes().getNamedItem("y").getTextContent())); 
				Element descrCellElement = (Element)descrCellNode;
				NodeList descrBlockNodeList = descrCellElement.getElementsByTagName("description_block");
				for (int j = 0; j < descrBlockNodeList.getLength(); j++) {
					Node descrBlockNode = descrBlockNodeList.item(j);
					// The enigma and enigma_num attributes are optional; they default to false and
					// -1, and -1 is excluded by the positive-number check further down.
					descrCell.addDescriptionBlock(this, descrBlockNode.getAttributes().getNamedItem("text").getTextContent(), Integer.parseInt(descrBlockNode.getAttributes().getNamedItem("start_x").getTextContent()), Integer.parseInt(descrBlockNode.getAttributes().getNamedItem("start_y").getTextContent()), descrBlockNode.getAttributes().getNamedItem("orient").getTextContent().contentEquals("H") ? DecipherOrient.HORIZONTAL : DecipherOrient.VERTICAL, descrBlockNode.getAttributes().getNamedItem("enigma") != null ? Boolean.parseBoolean(descrBlockNode.getAttributes().getNamedItem("enigma").getTextContent()) : false, descrBlockNode.getAttributes().getNamedItem("enigma_num") != null ? Integer.parseInt(descrBlockNode.getAttributes().getNamedItem("enigma_num").getTextContent()) : -1);
				}
			}
			
			//brick_cell-ek
			Element brickCellsElement = (Element)mDocument.getElementsByTagName("brick_cells").item(0);
			NodeList brickCellNodeList = brickCellsElement.getElementsByTagName("brick_cell");
			for (int i = 0; i < brickCellNodeList.getLength(); i++) {
				Node brickCellNode = brickCellNodeList.item(i);
				String text = null; 
				String url = null; 
				// Text and url are optional and stay null when absent.
				if(brickCellNode.getAttributes().getNamedItem("text") != null) {
					text = brickCellNode.getAttributes().getNamedItem("text").getTextContent();
				}
				if(brickCellNode.getAttributes().getNamedItem("url") != null) {
					url = brickCellNode.getAttributes().getNamedItem("url").getTextContent();
				}
				addBrickCell(Integer.parseInt(brickCellNode.getAttributes().getNamedItem("x").getTextContent()), Integer.parseInt(brickCellNode.getAttributes().getNamedItem("y").getTextContent()), text, url);
			}
			
			//picture_area-k, egy bizonyos .png-bÅ‘l legyárt egy .jpg-t
			Element pictureAreasElement = (Element)mDocument.getElementsByTagName("picture_areas").item(0);
			NodeList pictureAreaNodeList = pictureAreasElement.getElementsByTagName("picture_area");
			for (int i = 0; i < pictureAreaNodeList.getLength(); i++) {
				Node pictureAreaNode = pictureAreaNodeList.item(i);
				String fileNameFull = pictureAreaNode.getAttributes().getNamedItem("picture").getTextContent();
				// Rewrites a .png picture name to .jpg in the DOM, for example "p1.png" to
				// "p1.jpg", and looks up the image under the new name. saveToXml writes the edited
				// name back.
				if(fileNameFull.endsWith(".png")) {
					fileNameFull = fileNameFull.replace(".png", ".jpg"); 
					pictureAreaNode.getAttributes().getNamedItem("picture").setTextContent(fileNameFull);
				}
				InputStream streamImage = null;
				try {
					streamImage = new BufferedInputStream(mContext.openFileInput(fileNameFull));
				} catch (FileNotFoundException fnfe) {
					try {
						streamImage = new BufferedInputStream(mContext.getAssets().open(fileNameFull));
					} catch (Exception ex) {
						Log.e(mContext.getResources().getString(R.string.app_name), ex.getLocalizedMessage());
						ex.printStackTrace();
					}
				}
				// If the image opens from neither source, the area is skipped and loading
				// continues with the other cells.
				if(streamImage != null) {
					try {
						addPictureArea(Integer.parseInt(pictureAreaNode.getAttributes().getNamedItem("x").getTextContent()), Integer.parseInt(pictureAreaNode.getAttributes().getNamedItem("y").getTextContent()), Integer.parseInt(pictureAreaNode.getAttributes().getNamedItem("width").getTextContent()), Integer.parseInt(pictureAreaNode.getAttributes().getNamedItem("height").getTextContent()), BitmapFactory.decodeStream(streamImage), fileNameFull);
					} finally {
						try {
							streamImage.close();
						} catch (IOException e) {
							Log.e(mContext.getResources().getString(R.string.app_name), e.getLocalizedMessage());
							e.printStackTrace();
						}
					}
				}
			}
			
			//char_cell-ek
			Element charCellsElement = (Element)mDocument.getElementsByTagName("char_cells").item(0);
			NodeList charCellNodeList = charCellsElement.getElementsByTagName("char_cell");
			for (int i = 0; i < charCellNodeList.getLength(); i++) {
				Node charCellNode = charCellNodeList.item(i);
				// Zero stands for no character; a missing or empty attribute leaves it at zero,
				// and only the first character of the text is used.
				char character = 0; 
				char actualChar = 0; 
				boolean isEnigma = false;
				boolean isFix = false;
				Node characterNode = charCellNode.getAttributes().getNamedItem("character");
				if(characterNode != null && characterNode.getTextContent().length() > 0) {
					 character = characterNode.getTextContent().charAt(0);
				}
				Node actualCharNode = charCellNode.getAttributes().getNamedItem("actual_char");
				if(actualCharNode != null && actualCharNode.getTextContent().length() > 0) {
					 actualChar = actualCharNode.getTextContent().charAt(0);
				}
				Node enigmaNode = charCellNode.getAttributes().getNamedItem("enigma");
				if(enigmaNode != null) {
					isEnigma = Boolean.parseBoolean(enigmaNode.getTextContent());
				}
				Node fixNode = charCellNode.getAttributes().getNamedItem("fix");
				if(fixNode != null) {
					isFix = Boolean.parseBoolean(fixNode.getTextContent());
				}
				addCharCell(Integer.parseInt(charCellNode.getAttributes().getNamedItem("x").getTextContent()), Integer.parseInt(charCellNode.getAttributes().getNamedItem("y").getTextContent()), character, actualChar, isEnigma, isFix);
			}
			
			//az enigma dekódolók összegyúrása
			for(DescriptionCell descriptionCell:mDescriptionCellList) {
				for(DescriptionBlock descriptionBlock:descriptionCell.getDescriptionBlockList()) {
					// Only positive enigma numbers get a decipher; a later block with the same
					// number replaces the earlier one in the map.
					if(descriptionBlock.getEnigmaNum() > 0) {
						Decipher decipher = new Decipher(this);
						decipher.change(descriptionBlock.getStartX(), descriptionBlock.getStartY(), descriptionBlock.getDecipherOrient());
						mEnigmaDecipherMap.put(descriptionBlock.getEnigmaNum(), decipher);
					}
				}
			}
			// Falls back to the EnigmaIdx table only when the document itself yielded no enigma
			// deciphers and the table has an entry for this file name.
			if(mEnigmaDecipherMap.isEmpty() && EnigmaIdx.ENTRIES.containsKey(filename)) {
				for(EnigmaIdx.DechiperParams dechiperParams:EnigmaIdx.ENTRIES.get(filename)) {
					Decipher decipher = new Decipher(this);
					decipher.change(dechiperParams.startX, dechiperParams.startY, dechiperParams.orient);
					mEnigmaDecipherMap.put(dechiperParams.enigmaNum, decipher);
				}
			}
		} catch (Exception e) {
			Log.e(mContext.getResources().getString(R.string.app_name), e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		} finally {
			try {
				// The stream is non-null here, because the method already returned when neither
				// source could be opened.
				stream.close();
			} catch (IOException e) {
				Log.e(mContext.getResources().getString(R.string.app_name), e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Resets every char cell and the elapsed time; selection, deciphers and history are left as
	 * they are.
	 */
	public void empty() {
		for (CharCell charCell:mCharCellList) {
			charCell.empty();
		}
		mDuration = 0;
	}
	
	/**
	 * Joins each enigma decipher's current text with single spaces, in ascending enigma number,
	 * and trims the trailing space. For example, entries 2="AB" and 1="CD" give "CD AB", and an
	 * empty map gives "".
	 */
	public String getEnigmaText() {
		StringBuilder enigmaStr = new StringBuilder();
		for(Decipher decipher:mEnigmaDecipherMap.values()) {
			enigmaStr.append(decipher.getActualText());
			enigmaStr.append(' ');
		}
		if(enigmaStr.length() > 0) {
			enigmaStr.deleteCharAt(enigmaStr.length() - 1);
		}
		return enigmaStr.toString();
	}
	
	protected Paint getBlankBackgroundPaint() {
		return mBlankBackgroundPaint;
	}

	protected Paint getBlankStrokePaint() {
		return mBlankStrokePaint;
	}

	/**
	 * The scale-taking getters change the shared paint on each call, so the returned paint carries
	 * the last requested size; scale 1.5 gives round(24 * 1.5) = 36.
	 */
	protected TextPaint getBlankTextPaint(float scale) {
		mBlankTextPaint.setTextSize(Math.round(BLANK_TEXT_SIZE * scale));
		return mBlankTextPaint;
	}
	
	protected TextPaint getBlankWrongTextPaint(float scale) {
		mBlankWrongTextPaint.setTextSize(Math.round(BLANK_TEXT_SIZE * scale));
		// Adds a red glow with radius 5 * scale and no offset around wrong letters.
		mBlankWrongTextPaint.setShadowLayer(5 * scale, 0, 0, BLANK_WRONG_TEXT_GLOW_COLOR);
		return mBlankWrongTextPaint;
	}
	
	protected Paint getDecipherBackgroundPaint() {
		return mDecipherBackgroundPaint;
	}
	
	protected Paint getBlankSelectedBackgroundPaint() {
		return mBlankSelectedBackgroundPaint;
	}
	
	/**
	 * A stroke of SELECTED_STROKE_SIZE * scale, rounded, so scale 0.6 gives round(2.4) = 2 pixels.
	 */
	protected Paint getSelectedStrokePaint(float scale) {
		mSelectedStrokePaint.setStrokeWidth(Math.round(SELECTED_STROKE_SIZE * scale));
		return mSelectedStrokePaint;
	}

	protected Paint getEnigmaBackgroundPaint() {
		return mEnigmaBackgroundPaint;
	}

	protected TextPaint getEnigmaFixTextPaint(float scale) {
		mEnigmaFixTextPaint.setTextSize(Math.round(BLANK_TEXT_SIZE * scale));
		return mEnigmaFixTextPaint;
	}
	
	protected Paint getEnigmaSelectedBackgroundPaint() {
		return mEnigmaSelectedBackgroundPaint;
	}

	protected Paint getDescrBackgroundPaint() {
		return mDescrBackgroundPaint;
	}

	protected Paint getDescrStrokePaint(float scale) {
		mDescrStrokePaint.setStrokeWidth(Math.round(DESCR_STROKE_SIZE * scale));
		return mDescrStrokePaint;
	}

	protected Paint getDescrDelimiterPaint() {
		return mDescrDelimiterPaint;
	}
		
	protected TextPaint getDescrTextPaint() {
		return mDescrTextPaint;
	}

	protected TextPaint getDescrEnigmaTextPaint() {
		return mDescrEnigmaTextPaint;
	}

	protected TextPaint getBrickTextPaint(float scale) {
		mBrickTextPaint.setTextSize(Math.round(BRICK_TEXT_SIZE * scale));
		return mBrickTextPaint;
	}
	
	protected Paint getArrowPaint() {
		return mArrowPaint;
	}
	
	protected Paint getArrowLinePaint() {
		return mArrowLinePaint;
	}

	protected TextPaint getTimerTextPaint() {
		return mTimerTextPaint;
	}
	
	protected TextPaint getEnigmaTextPaint() {
		return mEnigmaTextPaint;
	}
	
	public SelectableCell getSelectedCell() {
		return mSelectedCell;
	}
	
	/**
	 * Deselects the previous cell before selecting the new one. Passing null only deselects and
	 * leaves the decipher alone, while a cell outside the active decipher clears that decipher.
	 */
	public void setSelectedCell(SelectableCell selectedCell) {
		if(mSelectedCell != null) {
			mSelectedCell.setSelected(false);
		}
		mSelectedCell = selectedCell;
		if(selectedCell != null) {
			mSelectedCell.setSelected(true);
			if(!getDecipher().contains(selectedCell)) {
				getDecipher().clear();
			}
		}
	}
	
	/**
	 * Sizes are counts while x and y are zero-based, so x = 4 makes the width at least 5.
	 */
	private void increaseTableSize(int x, int y) {
		if(x >= mTableWidth) {
			mTableWidth = x + 1;
		}
		if(y >= mTableHeight) {
			mTableHeight = y + 1;
		}
	}
	
	public int getTableWidth() {
		return mTableWidth;
	}
	
	public int getTableHeight() {
		return mTableHeight;
	}

	public Decipher getDecipher() {
		return mDecipher;
	}
	
	public History getHistory() {
		return mHistory;
	}

	public String getTitle() {
		return mTitle;
	}
	
	private void addCharCell(int x, int y, char character, char actualChar, boolean isEnigma, boolean isFix) {
		increaseTableSize(x, y);
		mCharCellList.add(new CharCell(this, x, y, character, actualChar, isEnigma, isFix));
	}
	
	private DescriptionCell addDescriptionCell(int x, int y) {
		DescriptionCell descriptionCell = new DescriptionCell(this, x, y);  
		mDescriptionCellList.add(descriptionCell);
		return descriptionCell;
	}

	private void addBrickCell(int x, int y, String text, String url) {
		increaseTableSize(x, y);
		mBrickCellList.add(new BrickCell(this, x, y, text, url));
	}

	private void addPictureArea(int x, int y, int width, int height, Bitmap picture, String fileName) {
		// An area covers width by height cells starting at (x, y), so its far corner is x + width
		// - 1; for example x = 2 and width = 3 cover columns 2 to 4 and make the width at least 5.
		increaseTableSize(x + width - 1, y + height - 1);
		mPictureAreaList.add(new PictureArea(this, x, y, width, height, picture, fileName));
	}
	
	/**
	 * Later layers paint over earlier ones, and the selection frame is drawn last so it stays
	 * visible on top of every cell type.
	 */
	public void draw(Canvas canvas, float scale) {
		//a charCell-eket
		for (CharCell charCell:mCharCellList) {
			charCell.draw(canvas, scale);
		}
		//a descriptionCell-eket
		for (DescriptionCell descriptionCell:mDescriptionCellList) {
			descriptionCell.draw(canvas, scale);
		}
		//a brickCell-eket
		for (BrickCell brickCell:mBrickCellList) {
			brickCell.draw(canvas, scale);
		}
		//a pictureArea-kat
		for (PictureArea pictureArea:mPictureAreaList) {
			pictureArea.draw(canvas, scale);
		}
		
		//a kijelÃ¶lt cell-kre keretet
		if(getSelectedCell() != null) {
			Rect selectedRect = getSelectedCell().getRectInt(scale);
			canvas.drawRect(selectedRect, getSelectedStrokePaint(scale));
		}
	}
	
	/**
	 * Linear scan that returns the first cell at that index, or null if there is none; the
	 * description and brick lookups below work the same way.
	 */
	public CharCell getCharCellByIndex(int x, int y) {
		for(CharCell charCell:mCharCellList) {
			if(charCell.getX() == x && charCell.getY() == y) {
				return charCell;
			}
		}
		return null;
	}

	public DescriptionCell getDescriptionCellByIndex(int x, int y) {
		for(DescriptionCell descriptionCell:mDescriptionCellList) {
			if(descriptionCell.getX() == x && descriptionCell.getY() == y) {
				return descriptionCell;
			}
		}
		return null;
	}

	public BrickCell getBrickCellByIndex(int x, int y) {
		for(BrickCell brickCell:mBrickCellList) {
			if(brickCell.getX() == x && brickCell.getY() == y) {
				return brickCell;
			}
		}
		return null;
	}
	
	/**
	 * Finds the block whose answer starts at (x, y) and runs in the given direction, or null if
	 * there is none.
	 */
	public DescriptionBlock getDescriptionBlockByTarget(int x, int y, DecipherOrient orient) {
		for(DescriptionCell descriptionCell:mDescriptionCellList) {
			for(DescriptionBlock descriptionBlock:descriptionCell.getDescriptionBlockList()) {
				if(descriptionBlock.getStartX() == x && descriptionBlock.getStartY() == y && descriptionBlock.getDecipherOrient() == orient) {
					return descriptionBlock;
				}
			}
		}
		return null;
	}

	/**
	 * Maps a touch point to grid indices by removing the margin (and the status height for y),
	 * adding the scroll offset and dividing by the scaled cell size. With a scaled cell size of
	 * 40, x = 95, margin 10 and offset 0 give floor(85 / 40) = 2. Lookup tries char, then brick,
	 * then description cells, so picture areas are never returned.
	 */
	public Cell getCellByCoord(float x, float y, float scale, int xOffset, int yOffset) {
		Cell cell = null;
		
		// Math.floor keeps points just left of or above the grid at -1; a plain int cast would
		// round -0.5 toward zero and hit column 0.
		int xInt = (int)Math.floor((x - margin + xOffset) / (BaseCell.CELL_SIZE * scale));
		int yInt = (int)Math.floor((y - margin - statusHeight + yOffset) / (BaseCell.CELL_SIZE * scale));
		
		cell = getCharCellByIndex(xInt, yInt);
		if(cell == null) {
			cell = getBrickCellByIndex(xInt, yInt);
			if(cell == null) {
				cell = getDescriptionCellByIndex(xInt, yInt);
			}
		}
		
		return cell;
	}
	
	/**
	 * True when no char cell is blank; an empty list counts as done.
	 */
	public boolean isDone() {
		boolean isDone = true;
		
		for(CharCell charCell:mCharCellList) {
			if(charCell.isBlank()) {
				isDone = false;
				break;
			}
		}
		
		return isDone;
	}
	
	public boolean isEnigmaDone() {
		boolean isDone = true;
		
		for(CharCell charCell:mCharCellList) {
			if(charCell.isEnigma() && charCell.isBlank()) {
				isDone = false;
				break;
			}
		}
		
		return isDone;
	}
	
	public int numOfWrong() {
		int result = 0;
		
		for(CharCell charCell:mCharCellList) {
			if(charCell.isWrong()) {
				result++;
			}
		}
		
		return result;
	}
	
	public int numOfWrongEnigma() {
		int result = 0;
		
		for(CharCell charCell:mCharCellList) {
			if(charCell.isEnigma() && charCell.isWrong()) {
				result++;
			}
		}
		
		return result;
	}
	
	/**
	 * Adds 10 when all enigma letters are filled in and correct, and 1000000 * cellCount /
	 * duration when the whole grid is filled in and correct. For example, 100 cells and a duration
	 * of 50000 add 2000. A zero duration throws ArithmeticException, which is caught so that part
	 * adds nothing.
	 */
	public int getScore() {
		int score = 0;
		if(isEnigmaDone() && numOfWrongEnigma() == 0) {
			score += 10; 
		}
		if(isDone() && numOfWrong() == 0) {
			try {
				score += (int)(1000000 * mCharCellList.size() / mDuration);
			} catch (Exception ex) {}
		}
		
		return score;
	}
	
	public String getDurationStr() {
		return Time.getDurationStr(mDuration);  
	}
	
	public boolean isShowStatus() {
		return mShowStatus;
	}

	/**
	 * Recomputes statusHeight at once, so later calls to getCellByCoord account for the status
	 * area.
	 */
	public void setShowStatus(boolean showStatus) {
		this.mShowStatus = showStatus;
		this.statusHeight = this.mShowStatus ? (STATUS_HEIGHT * mDensity) : 0;
	}	
	
	public Context getContext() {
		return mContext;
	}
}
