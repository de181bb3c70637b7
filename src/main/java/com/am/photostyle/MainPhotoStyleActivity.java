/*
 * Runs a photo editor screen. The user loads a main photo from the camera or the device albums,
 * then pans, zooms and rotates it with touch gestures. A frame image can be laid over it, numbered
 * filters applied, and text or cropped pictures added as stickers on a PhotoSortrView. Frames come
 * either from a local folder or from a server: the XML menu and frame lists are fetched by a
 * background thread and by AsyncTasks, cached per menu in ItemGroup lists, and downloaded into
 * local folders. Panels are ViewFlippers shown and hidden through the static showFlipper and
 * hideFlipper helpers, which share the static appContext. Saving captures the frame container's
 * drawing cache as a JPEG and then opens the share screen.
 */
package com.am.photostyle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.am.adapter.FrameListAdapter;
import com.am.adapter.GalleryAdapter;
import com.am.adapter.GalleryFilterAdapter;
import com.am.adapter.TypeFrameAdapter;
import com.am.task.LoadAlbumsTask;
import com.am.database.DatabaseHelper;
import com.am.dialog.ProgressDialog;
import com.am.folder.FolderAdapter;
import com.am.folder.FolderItem;
import com.am.folder.ImageFolderAdapter;
import com.am.listviewhorizontal.HorizontalListView;
import com.am.model.FrameItem;
import com.am.model.ServerFrameItem;
import com.am.model.ItemGroup;
import com.am.model.StringPair;
import com.am.popup.PopupItem;
import com.am.popup.VerticalPopup;
import com.am.server.ServerUrls;
import com.am.server.XmlParser;
import com.am.utils.DeviceUtils;
import com.am.utils.ImageEffects;
import com.obtevo.PhotoSortrView;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lantemex.download.StreamImageDownloader;
import com.pririvia.weddingphotoframes.R;
import com.lightbox.android.photoprocessing.PhotoProcessing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainPhotoStyleActivity extends BaseActivity implements
		LoadAlbumsTask.AlbumsCallback {

	/**
	 * One static loader from Universal Image Loader, shared by the whole screen; onCreate
	 * initialises it with a StreamImageDownloader before any adapter is built.
	 */
	public static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	private LinearLayout toolLeftLayout, menuLayout;
	/**
	 * Static so that static code such as showFlipper and hideFlipper can reach them; onCreate
	 * assigns them, so they hold the views of the most recently created activity.
	 */
	static ViewFlipper frameFlipper, filterFlipper, buttonFlipper;
	private FrameLayout frameContainer, touchFrame;
	/**
	 * photoBitmap is the unfiltered main photo. Filters write into filteredBitmap, and position 0
	 * of the filter list shows photoBitmap again, so filters never stack on each other.
	 */
	private Bitmap photoBitmap, filteredBitmap, tempBitmap, originalBitmap,
			downloadedBitmap;
	private ImageView frameImageView, photoImageView;
	private String rootDir, frameDir, filterDir;
	private String savePath, sdFramesPath, appFramesPath;
	private android.widget.ListView galleryList, menuList, filterList;
	public static ImageView textImageView;
	private VerticalPopup cameraPopup, galleryPopup;
	private TextView textView;
	private EditText textEdit;
	/**
	 * Local frames listed in the side gallery. Once filled, its last entry is the more tile that
	 * opens the server frames.
	 */
	private List<FrameItem> galleryFrames;
	private GalleryAdapter galleryAdapter;
	/**
	 * Thumbnails for both filter strips: index 0 is the unfiltered sample and 1 to 12 match the
	 * filter numbers. btnFilter_Onclick treats a null list as no photo being ready.
	 */
	private List<Bitmap> filterBitmaps;
	private ProgressDialog filterProgressDialog, processingDialog;
	private Bitmap filterSourceBitmap;
	public static String savedFileName;
	private PhotoSortrView photoSortrView;

	static ViewFlipper hidePanels;

	private GridView frameGrid;

	private LayoutInflater layoutInflater;
	private ViewFlipper moreFramesFlipper, downloadFlipper;

	private View moreFramesView, downloadView;

	private TextView frameIdText, frameSizeText, frameDownloadText,
			frameLikeText;
	private ImageView demoImageView;
	private Button downloadButton;
	TypeFrameAdapter menuAdapter;
	private FrameListAdapter frameGridAdapter;
	/**
	 * After selectMenu this points at the frame list inside the chosen menu's ItemGroup, so frames
	 * added to it stay cached in that group.
	 */
	private List<ServerFrameItem> frameItems;
	/**
	 * One ItemGroup per menu entry, kept index-aligned with menuItems.
	 */
	private List<ItemGroup> frameGroups;

	/**
	 * Action string of the selected menu; it is sent to the server to choose which frames to list
	 * and is handed to each FrameListAdapter.
	 */
	private String currentMenuAction;

	private Typeface typeface1, typeface2, typeface3, typeface4, typeface5,
			typeface6, typeface7, typeface8, typeface9, typeface10, typeface11,
			typeface12, typeface13;

	/**
	 * Element and attribute names read from the server's menu XML and frame XML.
	 */
	private final String tagFrames = "FRAMES", tagPath = "path",
			tagItem = "item", tagId = "id", tagSize = "size", tagDown = "down",
			tagLike = "like", tagMenu = "menu", tagName = "name",
			tagAction = "action";
	private String menuName = "", menuAction = "";

	private StringPair menuItem;
	private ItemGroup frameGroup;

	/**
	 * Static context that the static helpers use to load animations; onCreate sets it to the
	 * activity.
	 */
	static Context appContext;

	/**
	 * Gesture state: startPoint is where the first finger went down for a drag, midPoint is the
	 * pivot for pinch scaling, and oldDistance is the finger spacing when the second finger
	 * landed.
	 */
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDistance = 1f;

	/**
	 * Set only when a two-finger gesture starts with the fingers more than 10 px apart; while it
	 * is non-null, ACTION_MOVE also applies rotation.
	 */
	private float[] lastRotationPoints = null;
	private float oldRotation = 0f;
	private float newRotation = 0f;

	/**
	 * photoMatrix is the transform applied to the photo view. savedMatrix snapshots it when a
	 * gesture starts, and each move rebuilds photoMatrix from that snapshot instead of adding up
	 * deltas.
	 */
	private Matrix photoMatrix = new Matrix();
	private Matrix unusedMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix tempMatrix = new Matrix();
	/**
	 * 0 means no gesture, 1 a one-finger drag, and 2 a two-finger zoom with rotation.
	 */
	private int touchMode = 0;

	public static ViewFlipper deleteTextFlipper;

	/**
	 * Path segments placed between the server's base path and the frame id to build the thumbnail,
	 * full-size and preview URLs.
	 */
	private String smallPathSuffix = "/small/", largePathSuffix = "/large/",
			demoPathSuffix = "/demo/";
	/**
	 * Scratch fields for the frame being parsed or previewed. LoadFramesTask,
	 * LoadFramePreviewTask, DownloadFrameTask and the like handlers all read and write them.
	 */
	private String frameId = "", frameSize = "", smallFrameUrl = "",
			largeFrameUrl = "", demoFrameUrl = "", frameDownloadCount = "",
			frameLikeCount = "";

	private String accountEmail = "someone@mail.example";
	private Drawable downloadDrawable, openDrawable;
	private String baseUrl = "";
	private ServerFrameItem frameItem;
	/**
	 * Like count of the previewed frame; LoadFramePreviewTask parses it and toggleLike moves it up
	 * or down by one.
	 */
	private int likeCount = 0;

	private GridView folderGrid, imageGrid;
	private FolderAdapter folderAdapter;
	private ImageFolderAdapter imageAdapter;
	private ArrayList<String> imagePaths;

	private List<FolderItem> folderList;

	private ViewFlipper chooseImageFlipper;
	private View chooseImageView;
	private ViewFlipper cropFlipper;
	private View cropViewContainer;
	private CropImageView cropView;
	private ImageView cropPreviewView;
	private HorizontalListView filterHorizontalList;
	Bitmap cropBitmap, cropSourceBitmap;
	private Bitmap cropFilteredBitmap;
	private Typeface currentTypeface;
	/**
	 * When useCamera is true, the next camera shot or gallery pick goes to the crop screen to
	 * become a sticker; when false, it becomes the main photo. saved carries SaveImageTask's
	 * outcome from the worker thread to its main-thread step.
	 */
	Boolean saved = false,
			useCamera = true;

	public static ImageButton deleteTextButton;
	private File cameraFile = null;

	/**
	 * The server frame grid sets selectedFrameIndex before LoadFramePreviewTask reads it. cropSize
	 * is the square bound used when decoding images for cropping.
	 */
	int selectedFrameIndex, cropSize;
	private DatabaseHelper databaseHelper;
	private int textColor;

	private List<StringPair> menuItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DeviceUtils.allowDiskOnMainThread();
		appContext = this;
		// Must run before any image request goes through the shared loader; the stream downloader
		// is supplied here.
		imageLoader.init(new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getApplicationContext())
				.imageDownloader(new StreamImageDownloader(getApplicationContext())).build());
		// layoutInflater has to be set before initChooseImage, which inflates the album picker
		// with it.
		layoutInflater = LayoutInflater.from(appContext);
		initChooseImage();
		toolLeftLayout = (LinearLayout) findViewById(R.id.main_ll_toolLeft);

		// The int given to each PopupItem is the data value the click listeners switch on: 2 and 4
		// replace the main photo, while 1 and 3 add a cropped sticker.
		PopupItem capturePhotoItem = new PopupItem(2, "Capture Photo",
				getResources().getDrawable(R.drawable.ic_layer_below));
		PopupItem addCapturePhotoItem = new PopupItem(1, "Add capture photo",
				getResources().getDrawable(R.drawable.ic_layer_above));
		PopupItem choosePhotoItem = new PopupItem(4, "Choose photo",
				getResources().getDrawable(R.drawable.ic_layer_below));
		PopupItem addPhotoItem = new PopupItem(3, "Add photo",
				getResources().getDrawable(R.drawable.ic_layer_above));

		addCapturePhotoItem.setSelected(true);
		capturePhotoItem.setSelected(true);
		choosePhotoItem.setSelected(true);
		addPhotoItem.setSelected(true);

		cameraPopup = new VerticalPopup(this, LinearLayout.VERTICAL);
		cameraPopup.addItem(capturePhotoItem);
		cameraPopup.addItem(addCapturePhotoItem);
		cameraPopup.setOnItemClickListener(new VerticalPopup.OnItemClickListener() {
			@Override
			public void onItemClick(VerticalPopup source, int position, int data) {
				cameraPopup.getItem(position);
				if (data == 2) {
					useCamera = false;
					openCamera();
					cameraPopup.dismiss();
				} else if (data == 1) {
					useCamera = true;
					openCamera();
					cameraPopup.dismiss();
				}
			}
		});

		galleryPopup = new VerticalPopup(this, LinearLayout.VERTICAL);
		galleryPopup.addItem(choosePhotoItem);
		galleryPopup.addItem(addPhotoItem);

		galleryPopup.setOnItemClickListener(new VerticalPopup.OnItemClickListener() {
			@Override
			public void onItemClick(VerticalPopup source, int position, int data) {
				galleryPopup.getItem(position);
				if (data == 4) {
					useCamera = false;
					showChooseImage();
					galleryPopup.dismiss();
				} else if (data == 3) {
					useCamera = true;
					showChooseImage();
					galleryPopup.dismiss();
				}
			}
		});

		try {
			frameGroups = new ArrayList<ItemGroup>();
			frameImageView = (ImageView) findViewById(R.id.imageviewFrame);
			photoImageView = (ImageView) findViewById(R.id.imageview);
			photoImageView.setOnTouchListener(new PhotoTouchListener());
			textImageView = (ImageView) findViewById(R.id.imageviewText);
			textImageView.setOnTouchListener(new PhotoTouchListener());

			frameContainer = (FrameLayout) findViewById(R.id.framelayout_Image);
			touchFrame = (FrameLayout) findViewById(R.id.frametestTouch);

			// Disables the text image view when PhotoSortrView reports a sticker at the touch
			// point, and re-enables it otherwise. Returning false leaves the event unconsumed.
			touchFrame.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					if (PhotoSortrView.isAnyStickerAt(x, y)) {
						textImageView.setEnabled(false);
					} else {
						textImageView.setEnabled(true);
					}
					return false;
				}
			});

			deleteTextButton = (ImageButton) findViewById(R.id.main_ibt_deleteText);
			deleteTextFlipper = (ViewFlipper) findViewById(R.id.mainViewFDeleteText);
			frameFlipper = (ViewFlipper) findViewById(R.id.viewF_Frame);

			filterFlipper = (ViewFlipper) findViewById(R.id.viewF_Filter);
			filterFlipper.setVisibility(View.GONE);
			buttonFlipper = (ViewFlipper) findViewById(R.id.viewF_Button);

			// Touching the picture area hides the frame and text panels and may show the save bar.
			// hidePanels is assigned further down, before any touch can reach this listener;
			// returning false leaves the event for other handlers.
			frameContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (frameFlipper.getVisibility() == View.VISIBLE) {
						frameFlipper.setVisibility(View.GONE);
						frameFlipper.setAnimation(AnimationUtils.loadAnimation(
								appContext, R.anim.slide_out_left));
					}
					hidePanels.setVisibility(View.GONE);
					showSaveButton();
					return false;
				}
			});

			hidePanels = (ViewFlipper) findViewById(R.id.vF_Text);
			textEdit = (EditText) findViewById(R.id.photo_edittext);
			textEdit.setText("Photo Styles");

			// frameDir receives full frames downloaded from the server, and filterDir caches their
			// preview images.
			rootDir = DeviceUtils.rootFolder;

			frameDir = DeviceUtils.hdLargeFolder;
			filterDir = DeviceUtils.hdDemoFolder;

			galleryList = (ListView) findViewById(R.id.list_gallery);
			filterList = (ListView) findViewById(R.id.main_lv_filter);

			galleryFrames = new ArrayList<FrameItem>();
			// sdFramesPath holds local thumbnails and appFramesPath the matching full frames;
			// loadSdFrames pairs them by file name.
			sdFramesPath = DeviceUtils.sdSmallFolder;
			appFramesPath = DeviceUtils.sdLargeFolder;
			savePath = DeviceUtils.saveFolder;
			loadSdFrames();
			galleryAdapter = new GalleryAdapter(this, galleryFrames);
			galleryList.setAdapter(galleryAdapter);
			// The last position is the more tile, which loads the current menu's server frames.
			// Any other position decodes the full frame file and sets it as the background of the
			// frame overlay.
			galleryList
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							hidePanels.setVisibility(View.GONE);
							if (position == galleryFrames.size() - 1) {
								loadFramesFromServer(currentMenuAction);
							} else {
								Bitmap bitmap = BitmapFactory
										.decodeFile(galleryFrames.get(position)
												.getFramePath());
								frameImageView.setBackgroundDrawable(new BitmapDrawable(
										bitmap));
							}
						}
					});
			// Fonts must load before setTextTypeface(typeface1) below; otherwise that call would
			// get null.
			loadFonts();
			textView = (TextView) findViewById(R.id.main_tv_text);
			textView.setText("Photo Styles");
			textView.setDrawingCacheEnabled(true);
			textView.setTextColor(Color.BLACK);
			setTextTypeface(typeface1);

			photoSortrView = (PhotoSortrView) findViewById(R.id.main_photoView);

			// All three callbacks copy the edit text into the preview TextView at size 50 with the
			// current typeface. That preview is what BtAddText_Ok_Click renders into a sticker.
			textEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					textView.setText(textEdit.getText());
					textView.setTextSize(50);
					textView.setTypeface(currentTypeface);
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					textView.setText(textEdit.getText());
					textView.setTextSize(50);
					textView.setTypeface(currentTypeface);
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					textView.setText(textEdit.getText());
					textView.setTextSize(50);
					textView.setTypeface(currentTypeface);
				}
			});

			// Banner ad; any failure is swallowed so the editor still opens.
			try {
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.adViewArea2);
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.ADMOBID));
				adLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
			}
			// Must come before menuList.setAdapter below, because initMoreFrames is where menuList
			// is looked up.
			initMoreFrames();
			menuItems = new ArrayList<StringPair>();

			// Fetches the menu off the main thread, then fills the lists on the main thread, where
			// the adapter and selectMenu read them. Each entry adds one StringPair and one empty
			// ItemGroup, which keeps menuItems and frameGroups index-aligned for selectMenu. The
			// size check makes it a no-op when groups already exist.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (frameGroups.size() == 0) {
							String menuUrl = ServerUrls.buildMenuUrl();
							final XmlParser xmlParser = new XmlParser();
							String xmlMenu = xmlParser.fetchXml(menuUrl);
							final Document document = xmlParser.parseDocument(xmlMenu);
							// runOnUiThread posts this from the worker thread, so it can run only
							// after onCreate returns, and by then menuAdapter has been created
							// below.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										NodeList menuList = document
												.getElementsByTagName(tagMenu);
										for (int i = 0; i < menuList.getLength(); i++) {
											try {
												Element menu = (Element) menuList.item(i);
												menuName = xmlParser.readAttribute(menu,
														tagName);
												menuAction = xmlParser.readAttribute(menu,
														tagAction);
												menuItem = new StringPair(menuName,
														menuAction);
												menuItems.add(menuItem);
												frameGroup = new ItemGroup(
														new ArrayList<ServerFrameItem>());
												frameGroups.add(frameGroup);
											} catch (Exception e) {
											}
										}
										menuAdapter.notifyDataSetChanged();
										// The first menu's action becomes the default. An empty menu
										// throws here, the catch logs it, and currentMenuAction stays
										// null.
										currentMenuAction = menuItems.get(0).getSecond();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			// The adapter is handed the menuItems list that the main thread fills once the menu
			// has arrived.
			menuAdapter = new TypeFrameAdapter(appContext, menuItems);
			menuList.setAdapter(menuAdapter);
			databaseHelper = new DatabaseHelper(this);
			// Highlights the first menu entry even before the list has been filled.
			menuAdapter.setSelected(0);
			// initFilters has to run before initCropView, whose filter strip is built from
			// filterBitmaps.
			initFilters();
			initCropView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reopens the like database each time the screen resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			databaseHelper.openDatabase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Fills galleryFrames only when sdFramesPath holds more than 10 files; with 10 or fewer it
	 * shows an error toast and leaves the list as it is. A missing folder makes listFiles return
	 * null, and the resulting exception is only printed.
	 */
	public void loadSdFrames() {
		try {
			File dir = new File(sdFramesPath);
			File[] frames = dir.listFiles();

			if (frames.length > 10) {
				for (int i = 0; i < frames.length; i++) {
					try {
						String fileName = frames[i].getName();
						String framePath = appFramesPath + fileName;
						String thumbPath = sdFramesPath + fileName;
						File frameFile = new File(framePath);
						File thumbFile = new File(thumbPath);
						// A frame is listed only when the thumbnail in sdFramesPath and the full
						// image in appFramesPath both exist under the same file name.
						if (frameFile.exists() && thumbFile.exists()) {
							FrameItem frameItem = new FrameItem(thumbPath,
									framePath);
							galleryFrames.add(frameItem);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Appended last, so the gallery click handler recognises it at position size - 1.
				FrameItem moreFrame = new FrameItem(R.drawable.fmore);
				galleryFrames.add(moreFrame);
			} else {
				showLongToast("Error frames Sd, Please use frames HD");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the two strings with no separator, so filePath is expected to end in one; frames are
	 * stored under their bare id.
	 */
	public Boolean fileExists(String filePath, String fileName) {
		File file = new File(filePath + fileName);
		return file.exists();
	}

	/**
	 * Loads the 13 asset fonts into typeface1 to typeface13 and shows each in its sample TextView
	 * for the font click handlers to choose from. A failure, such as a missing asset, stops
	 * loading at that point and leaves the later typefaces null.
	 */
	public void loadFonts() {
		try {
			TextView fontText1 = (TextView) findViewById(R.id.font_text_1);
			TextView fontText2 = (TextView) findViewById(R.id.font_text_2);
			TextView fontText3 = (TextView) findViewById(R.id.font_text_3);
			TextView fontText4 = (TextView) findViewById(R.id.font_text_4);
			TextView fontText5 = (TextView) findViewById(R.id.font_text_5);
			TextView fontText6 = (TextView) findViewById(R.id.font_text_6);
			TextView fontText7 = (TextView) findViewById(R.id.font_text_7);
			TextView fontText8 = (TextView) findViewById(R.id.font_text_8);
			TextView fontText9 = (TextView) findViewById(R.id.font_text_9);
			TextView fontText10 = (TextView) findViewById(R.id.font_text_10);
			TextView fontText11 = (TextView) findViewById(R.id.font_text_11);
			TextView fontText12 = (TextView) findViewById(R.id.font_text_12);
			TextView fontText13 = (TextView) findViewById(R.id.font_text_13);

			typeface1 = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
			typeface2 = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
			typeface3 = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
			typeface4 = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
			typeface5 = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
			typeface6 = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
			typeface7 = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
			typeface8 = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
			typeface9 = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
			typeface10 = Typeface
					.createFromAsset(getAssets(), "fonts/font10.ttf");
			typeface11 = Typeface
					.createFromAsset(getAssets(), "fonts/font11.ttf");
			typeface12 = Typeface
					.createFromAsset(getAssets(), "fonts/font12.ttf");
			typeface13 = Typeface
					.createFromAsset(getAssets(), "fonts/font13.ttf");

			fontText1.setTypeface(typeface1);
			fontText2.setTypeface(typeface2);
			fontText3.setTypeface(typeface3);
			fontText4.setTypeface(typeface4);
			fontText5.setTypeface(typeface5);
			fontText6.setTypeface(typeface6);
			fontText7.setTypeface(typeface7);
			fontText8.setTypeface(typeface8);
			fontText9.setTypeface(typeface9);
			fontText10.setTypeface(typeface10);
			fontText11.setTypeface(typeface11);
			fontText12.setTypeface(typeface12);
			fontText13.setTypeface(typeface13);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click handlers named in the layout; each one selects one loaded typeface for both the edit
	 * box and the preview text.
	 */
	public void font1Onclick(View view) {
		setTextTypeface(typeface1);
	}

	public void font2Onclick(View view) {
		setTextTypeface(typeface2);
	}

	public void font3Onclick(View view) {
		setTextTypeface(typeface3);
	}

	public void font4Onclick(View view) {
		setTextTypeface(typeface4);
	}

	public void font5Onclick(View view) {
		setTextTypeface(typeface5);
	}

	public void font6Onclick(View view) {
		setTextTypeface(typeface6);
	}

	public void font7Onclick(View view) {
		setTextTypeface(typeface7);
	}

	public void font8Onclick(View view) {
		setTextTypeface(typeface8);
	}

	public void font9Onclick(View view) {
		setTextTypeface(typeface9);
	}

	public void font10Onclick(View view) {
		setTextTypeface(typeface10);
	}

	public void font11Onclick(View view) {
		setTextTypeface(typeface11);
	}

	public void font12Onclick(View view) {
		setTextTypeface(typeface12);
	}

	public void font13Onclick(View view) {
		setTextTypeface(typeface13);
	}

	/**
	 * Decodes the sample filter image and builds the main filter list. If the sample fails to
	 * decode, the list stays empty but still gets its adapter and click handler.
	 */
	public void initFilters() {
		try {
			filterSourceBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bm_filter);
			// The strip is built only once. Entry 0 is the unfiltered thumbnail, and entries 1 to
			// 12 come from passing i to PhotoProcessing.filterPhoto. A list position therefore
			// equals the index later handed to the filter tasks.
			if (filterBitmaps == null) {
				filterBitmaps = new ArrayList<Bitmap>();
				if (filterSourceBitmap != null) {
					filterBitmaps.add(filterSourceBitmap);
					for (int i = 1; i < 13; i++) {
						filterBitmaps.add(PhotoProcessing.filterPhoto(filterSourceBitmap,
								i, false));
					}
				}
				filterList.setAdapter(new GalleryFilterAdapter(this,
						filterBitmaps));
				filterList
						.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == 0) {
									restorePhoto();
								} else {
									PhotoFilterTask filterTask = new PhotoFilterTask();
									filterTask.execute(position);
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the unfiltered photoBitmap again and leaves filteredBitmap as it is.
	 */
	public void restorePhoto() {
		try {
			photoImageView.setImageBitmap(photoBitmap);
		} catch (Exception e) {
		}
	}

	/**
	 * Releases bitmaps, lists and adapters and closes the database. Exceptions are swallowed so
	 * that one of them does not stop super.onDestroy from running.
	 */
	@Override
	protected void onDestroy() {
		try {
			photoSortrView.clearStickers();
			if (filterBitmaps != null) {
				filterBitmaps.clear();
				filterBitmaps = null;
			}

			if (photoBitmap != null) {
				photoBitmap.recycle();
				photoBitmap = null;
			}

			if (filteredBitmap != null) {
				filteredBitmap.recycle();
				photoBitmap = null;
			}

			if (filterSourceBitmap != null) {
				filterSourceBitmap.recycle();
				photoBitmap = null;
			}

			if (originalBitmap != null) {
				originalBitmap.recycle();
				originalBitmap = null;
			}

			if (tempBitmap != null) {
				tempBitmap.recycle();
				tempBitmap = null;
			}

			if (galleryFrames != null) {
				galleryFrames.clear();
				galleryFrames = null;
			}

			if (frameItems != null) {
				frameItems.clear();
				frameItems = null;
			}

			if (frameGroups != null) {
				frameGroups.clear();
				frameGroups = null;
			}

			if (folderAdapter != null) {
				folderAdapter.release();
				folderAdapter = null;
			}

			if (imageAdapter != null) {
				imageAdapter.release();
				imageAdapter = null;
			}

			if (frameGridAdapter != null) {
				frameGridAdapter.release();
				frameGridAdapter = null;
			}

			demoFrameUrl = "";
			largeFrameUrl = "";
			smallFrameUrl = "";
			frameDownloadCount = "";

			databaseHelper.close();

			if (lastRotationPoints != null) {
				lastRotationPoints = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Closes the frame, text and filter panels; every photo touch calls this first.
	 */
	public void hideAllPanels() {
		hideFlipper(frameFlipper, R.anim.slide_out_left);
		hideFlipper(hidePanels, R.anim.slide_out_top);
		hideFlipper(filterFlipper, R.anim.slide_out_right);
	}

	public void CameraOnclick(View view) {
		cameraPopup.showAt(toolLeftLayout);
	}

	/**
	 * Asks a camera app to write its shot to DCIM/image.jpg, the same file for every shot, and
	 * starts it with request code 0, which onActivityResult checks.
	 */
	public void openCamera() {
		try {
			File cameraDir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/DCIM/");
			cameraDir.mkdirs();
			Intent intentCamera = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			cameraFile = new File(cameraDir.toString() + "/image.jpg");
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
			startActivityForResult(intentCamera, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Acts only on request 0 with RESULT_OK and an existing output file; every other case, and any
	 * exception, is ignored. cropSize is capped at 500: a 420-pixel-high photo view gives 420, and
	 * an 800-pixel one gives 500.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					if (cameraFile.exists()) {
						if (!useCamera) {
							if (photoBitmap != null)
								photoBitmap = null;
							loadPhoto(cameraFile.getPath());
							hideFlipper(chooseImageFlipper, R.anim.fade_out);
						} else {
							showFlipper(cropFlipper, R.anim.slide_in_right);
							if (photoImageView.getHeight() < 500) {
								cropSize = photoImageView.getHeight();
							} else {
								cropSize = 500;
							}

							Bitmap bitmap = ImageEffects.decodeSampledFile(
									cameraFile.getPath(), cropSize, cropSize);
							cropView.setImageBitmap(bitmap);
							cropPreviewView.setImageBitmap(bitmap);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes the image at a size fitted to the photo view and resets the gesture matrix so the
	 * new photo starts untransformed; a failure only shows a retry toast.
	 */
	private void loadPhoto(final String imagePath) {
		try {
			photoBitmap = DeviceUtils.decodeForView(imagePath, photoImageView);
			photoImageView.setImageBitmap(photoBitmap);
			photoMatrix = new Matrix();
			photoImageView.setImageMatrix(photoMatrix);
			showSaveButton();
		} catch (Exception e) {
			showToast("Please try again!");
		}
	}

	public void showToast(String mess) {
		Toast toast = Toast.makeText(this, mess, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void GalleryOnclick(View view) {
		galleryPopup.showAt(toolLeftLayout);
	}

	/**
	 * Saving runs in SaveImageTask so that compression and file writes happen off the main thread.
	 */
	public void btnSave_Onclick(View view) {
		SaveImageTask saveImageTask = new SaveImageTask();
		saveImageTask.execute();
	}

	/**
	 * Toggles the local frame panel and closes the other panels; with no local frames it only
	 * retries loadSdFrames.
	 */
	public void btnframes_onclick(View view) {
		if (galleryFrames.size() != 0) {
			if (frameFlipper.getVisibility() == View.GONE) {
				showFlipper(frameFlipper, R.anim.slide_in_left);
			} else
				hideFlipper(frameFlipper, R.anim.slide_out_left);
			hideFlipper(hidePanels, R.anim.slide_out_top);
			hideFlipper(filterFlipper, R.anim.slide_out_right);
		} else {
			loadSdFrames();
		}
	}

	/**
	 * Selects the first menu entry and loads its frames, which are fetched from the server only if
	 * that menu's list is still empty.
	 */
	public void btnMoreFrames_onclick(View view) {
		selectMenu(0);
		loadFramesFromServer(currentMenuAction);
	}

	/**
	 * A null filterBitmaps means initFilters has not built the strip, so the user is asked to
	 * choose a photo.
	 */
	public void btnFilter_Onclick(View view) {
		if (filterBitmaps == null) {
			showToast("Choose your photo");
		} else {
			if (filterFlipper.getVisibility() == View.GONE) {
				showFlipper(filterFlipper, R.anim.slide_in_right);
			} else
				hideFlipper(filterFlipper, R.anim.slide_out_right);
			hideFlipper(frameFlipper, R.anim.slide_out_left);
			hideFlipper(hidePanels, R.anim.slide_out_top);
		}
	}

	public void btnText_Onclick(View view) {
		if (hidePanels.getVisibility() == View.GONE) {
			showFlipper(hidePanels, R.anim.slide_in_top);
		} else {
			hideFlipper(hidePanels, R.anim.slide_out_top);
		}
		hideFlipper(frameFlipper, R.anim.slide_out_left);
		hideFlipper(filterFlipper, R.anim.slide_out_right);
	}

	/**
	 * Both branches need a network connection. If the full frame is already stored under its id in
	 * frameDir, it is applied at once and both frame screens close; otherwise DownloadFrameTask
	 * fetches largeFrameUrl. Both values come from the fields that LoadFramePreviewTask set.
	 */
	public void Download_Onclick(View view) {
		try {
			DeviceUtils.vibrate(appContext, 4 * 10);
			if (DeviceUtils.isNetworkAvailable(appContext) == true) {
				if (fileExists(frameDir, frameId)) {
					frameImageView.setBackgroundDrawable(new BitmapDrawable(
							frameDir + frameId));
					hideFlipper(downloadFlipper, R.anim.fade_out);
					hideFlipper(moreFramesFlipper, 0);
				} else {
					DownloadFrameTask downloadFrame = new DownloadFrameTask();
					showProgress("Download frame...",
							downloadFrame.execute(new String[] { largeFrameUrl }));
				}
			} else {
				showToast("Please check your connection internet");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles the like of the frame whose preview is currently shown.
	 */
	public void LikeOnclick(View view) {
		toggleLike(frameId);
	}

	/**
	 * Sends a blocking HTTP GET on the calling thread and ignores the response. statAction "dow"
	 * selects the download URL; any other value selects the like URL. Failures are only printed,
	 * and once execute has been reached, the connection manager is shut down whether or not it
	 * succeeds.
	 */
	public void sendStat(String statAction, String id) {
		URL url = null;
		try {
			if (statAction.equals("dow")) {
				url = new URL(ServerUrls.buildDownloadUrl(id));
			} else {
				url = new URL(ServerUrls.buildLikeUrl(id));
			}
			HttpGet request = new HttpGet(url.toURI());
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				client.execute(request);
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Formats the current time as yyyy-MM-dd_HH:mm:ss in the PST zone. saveImage strips the
	 * separators to build file names, so two saves within the same second get the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final String timestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("PST"));
		return dateFormat.format(new Date());
	}

	/**
	 * The buffer is pre-sized to the input length and written from the front. Each removed
	 * character therefore leaves a trailing '\0', which callers trim away. A 19-character
	 * "yyyy-MM-dd_HH:mm:ss" stamp stripped of '-', '_' and ':' gives 14 digits followed by five
	 * '\0' characters.
	 */
	public static String removeChar(String str, char c) {
		StringBuffer buf = new StringBuffer(str.length());
		buf.setLength(str.length());
		int current = 0;
		for (int i = 0; i < str.length(); i++) {
			char cur = str.charAt(i);
			if (cur != c)
				buf.setCharAt(current++, cur);
		}
		return buf.toString();
	}

	/**
	 * Visibility is set before the animation loads, so a call with id 0, which some callers pass,
	 * still hides the view, and the failed load is swallowed along with any other exception,
	 * including a null flipper.
	 */
	public static void hideFlipper(ViewFlipper viewFlipper, int animationID) {
		try {
			if (viewFlipper.getVisibility() == View.VISIBLE) {
				viewFlipper.setVisibility(View.GONE);
				viewFlipper.setAnimation(AnimationUtils.loadAnimation(appContext,
						animationID));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike hideFlipper this catches nothing, so callers must pass a non-null flipper and a real
	 * animation id.
	 */
	public static void showFlipper(ViewFlipper viewFlipper, int animationID) {
		if (viewFlipper.getVisibility() == View.GONE) {
			viewFlipper.setVisibility(View.VISIBLE);
			viewFlipper.setAnimation(AnimationUtils.loadAnimation(appContext,
					animationID));
		}
	}

	/**
	 * The save bar appears only when both photoBitmap and originalBitmap are set.
	 */
	public void showSaveButton() {
		if (photoBitmap != null && originalBitmap != null) {
			showFlipper(buttonFlipper, R.anim.slide_in_top);
		}
	}

	public void del_text_onclick(View view) {
		photoSortrView.deleteSelectedSticker();
	}

	/**
	 * Adds the rendered preview text as a sticker only when the edit box is not empty. Texts under
	 * 13 characters are passed to addSticker with scale 0.4, and longer ones with 0.6.
	 */
	public void BtAddText_Ok_Click(View view) {
		try {
			hideFlipper(hidePanels, R.anim.slide_out_top);
			if (!textEdit.getText().toString().equals("")) {
				if (textView.getText().length() < 13) {
					photoSortrView.addSticker(appContext, viewToBitmap(textView), 0.4);
				} else {
					photoSortrView.addSticker(appContext, viewToBitmap(textView), 0.6);
				}
			}
		} catch (Exception e) {
			showToast(e.toString());
			showToast("Error, please try again!");
		}
	}

	/**
	 * Draws the view at its current laid-out size. A view with zero width or height makes
	 * createBitmap throw, and BtAddText_Ok_Click reports that in a toast.
	 */
	public static Bitmap viewToBitmap(TextView view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		view.draw(canvas);
		return returnedBitmap;
	}

	private void setTextTypeface(Typeface typeface) {
		currentTypeface = typeface;
		textEdit.setTypeface(typeface);
		textView.setTypeface(typeface);
	}

	/**
	 * Click handlers named in the layout; each stores one color in textColor and applies it to
	 * both text views.
	 */
	public void iv_color_black(View view) {
		textColor = Color.BLACK;
		applyTextColor(textColor);
	}

	public void iv_color_white(View view) {
		textColor = Color.WHITE;
		applyTextColor(textColor);
	}

	public void iv_color_blue(View view) {
		textColor = Color.BLUE;
		applyTextColor(textColor);
	}

	public void iv_color_gray(View view) {
		textColor = Color.GRAY;
		applyTextColor(textColor);
	}

	public void iv_color_green(View view) {
		textColor = Color.GREEN;
		applyTextColor(textColor);
	}

	public void iv_color_red(View view) {
		textColor = Color.RED;
		applyTextColor(textColor);
	}

	public void iv_color_yellow(View view) {
		textColor = Color.YELLOW;
		applyTextColor(textColor);
	}

	public void iv_color_orange(View view) {
		textColor = Color.parseColor("#ff8c00");
		applyTextColor(textColor);
	}

	public void color_navy(View view) {
		textColor = Color.parseColor("#000080");
		applyTextColor(textColor);
	}

	public void color_brown(View view) {
		textColor = Color.parseColor("#8b4513");
		applyTextColor(textColor);
	}

	public void color_light_slate_blue(View view) {
		textColor = Color.parseColor("#8470ff");
		applyTextColor(textColor);
	}

	public void color_deeppink(View view) {
		textColor = Color.parseColor("#ff1493");
		applyTextColor(textColor);
	}

	public Boolean isFlipperVisible(ViewFlipper flipper) {
		return flipper.getVisibility() == View.VISIBLE;
	}

	/**
	 * Back first closes whatever panels are open, and asks before finishing only when none is
	 * visible; it returns true in both cases, so the key is consumed. Within the more-frames
	 * screen, a visible download view closes first, then the menu, and then the screen itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFlipperVisible(hidePanels)
					|| isFlipperVisible(filterFlipper)
					|| isFlipperVisible(frameFlipper)
					|| isFlipperVisible(moreFramesFlipper)
					|| isFlipperVisible(downloadFlipper)
					|| isFlipperVisible(chooseImageFlipper)
					|| isFlipperVisible(cropFlipper)) {
				hideFlipper(hidePanels, R.anim.slide_out_top);
				hideFlipper(filterFlipper, R.anim.slide_out_right);
				hideFlipper(frameFlipper, R.anim.slide_out_left);
				if (isFlipperVisible(downloadFlipper)) {
					hideFlipper(downloadFlipper, R.anim.fade_out);
				} else if (menuLayout.getVisibility() == View.VISIBLE) {
					hideMenu();
				} else {
					hideFlipper(moreFramesFlipper, R.anim.fade_out);
				}

				// In the picker, when useCamera is set, back first leaves the crop screen; after
				// that it steps from the image grid back to the folder grid, and finally closes
				// the picker.
				if (isFlipperVisible(chooseImageFlipper)) {
					if (useCamera) {
						if (isFlipperVisible(cropFlipper)) {
							hideFlipper(cropFlipper, R.anim.slide_out_right);
						} else if (imageGrid.getVisibility() == View.VISIBLE) {
							folderGrid.setVisibility(View.VISIBLE);
							imageGrid.setVisibility(View.GONE);
							imageGrid.setAnimation(AnimationUtils.loadAnimation(
									appContext, R.anim.fade_out));
						} else {
							hideFlipper(chooseImageFlipper, R.anim.fade_out);
						}
					} else {
						if (imageGrid.getVisibility() == View.VISIBLE) {
							folderGrid.setVisibility(View.VISIBLE);
							imageGrid.setVisibility(View.GONE);
							imageGrid.setAnimation(AnimationUtils.loadAnimation(
									appContext, R.anim.fade_out));
						} else {
							hideFlipper(chooseImageFlipper, R.anim.fade_out);
						}
					}
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Photo Wedding");
				builder.setIcon(R.drawable.main_home_selected);
				builder.setMessage("Do you want to back home?");
				builder.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Logs the action name and each pointer's id and position. For pointer down and up, shifting
	 * the raw action by ACTION_POINTER_ID_SHIFT gives the index of the pointer that changed.
	 */
	@SuppressLint("NewApi")
	private void logTouch(MotionEvent event) {
		String[] states = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int state = event.getAction();
		int actionCode = state & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(states[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			sb.append("(pid ").append(state >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append(")=").append((int) event.getX(i));
			sb.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
		Log.d("Touch", sb.toString());
	}

	/**
	 * Distance between pointers 0 and 1: points 30 px apart in x and 40 px apart in y give 50.
	 */
	@SuppressLint("NewApi")
	private float fingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Pivot for pinch scaling, the average of the first two pointers: (100,200) and (300,400) give
	 * (200,300).
	 */
	@SuppressLint("NewApi")
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; the difference
	 * between two readings is the turn applied to the photo.
	 */
	@SuppressLint("NewApi")
	private float fingerRotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		Log.d("Rotation ~~~~~~~~~~~~~~~~~", delta_x + " ## " + delta_y + " ## "
				+ radians + " ## " + Math.toDegrees(radians));
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Attached to both the photo view and the text image view, and in both cases it transforms
	 * photoImageView through the shared photoMatrix. Each move rebuilds the matrix from
	 * savedMatrix, so translation, scale and rotation are all measured from the start of the
	 * gesture.
	 */
	private class PhotoTouchListener implements View.OnTouchListener {
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			hideAllPanels();
			textImageView.setEnabled(true);

			logTouch(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(photoMatrix);
				startPoint.set(event.getX(), event.getY());
				Log.d("Touch", "mode=DRAG");
				touchMode = 1;
				lastRotationPoints = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDistance = fingerSpacing(event);
				Log.d("Touch", "oldDist=" + oldDistance);
				// Pinches that start with the fingers 10 px apart or closer are ignored, which
				// also keeps the divisor of the scale ratio away from zero.
				if (oldDistance > 10f) {
					savedMatrix.set(photoMatrix);

					setMidPoint(midPoint, event);

					touchMode = 2;
					Log.d("Touch", "mode=ZOOM");

					lastRotationPoints = new float[4];
					lastRotationPoints[0] = event.getX(0);
					lastRotationPoints[1] = event.getX(1);
					lastRotationPoints[2] = event.getY(0);
					lastRotationPoints[3] = event.getY(1);
					oldRotation = fingerRotation(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture; a finger still down starts no new drag until
			// the next ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				Log.d("Touch", "mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					photoMatrix.set(savedMatrix);

					photoMatrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);
				} else if (touchMode == 2) {
					// Scale is measured against the starting spacing: 100 px growing to 150 px
					// scales by 1.5 around midPoint.
					float newDist = fingerSpacing(event);
					Log.d("Touch", "newDist=" + newDist);
					if (newDist > 10f) {
						photoMatrix.set(savedMatrix);
						float scale = (newDist / oldDistance);
						photoMatrix.postScale(scale, scale, midPoint.x,
								midPoint.y);
					}
					// Rotation turns around the centre of the view, not the finger midpoint: a
					// start angle of 30 and a current angle of 45 rotate by 15 degrees.
					if (lastRotationPoints != null) {
						newRotation = fingerRotation(event);
						Log.d("Degreeeeeeeeeee", "newRot=" + newRotation);
						float r = newRotation - oldRotation;
						photoMatrix.postRotate(r, photoImageView.getMeasuredWidth() / 2,
								photoImageView.getMeasuredHeight() / 2);
					}
				}
				break;
			}
			// Applied on every event, including down and up, so the view always shows the current
			// matrix.
			photoImageView.setImageMatrix(photoMatrix);
			return true;
		}
	}

	private void applyTextColor(final int color) {
		textView.setTypeface(currentTypeface);
		textEdit.setTextColor(color);
		textView.setTextColor(color);
	}

	/**
	 * Returns the name of the first account of type com.google. With no such account, or on
	 * failure, it returns the field's current value; either way the result goes into the frames
	 * URL.
	 */
	public String getAccountEmail() {
		try {
			AccountManager manager = AccountManager.get(this);
			Account[] accounts = manager.getAccountsByType("com.google");
			if (accounts.length != 0) {
				Account account = accounts[0];
				accountEmail = account.name;
			}
		} catch (Exception e) {
		}
		return accountEmail;
	}

	/**
	 * Inflates the server-frames screen and the download view into their flippers, wires up the
	 * menu list and the frame grid, and creates frameItems and the first grid adapter. Only
	 * Resources.NotFoundException is caught here, so other failures reach the catch in onCreate.
	 */
	public void initMoreFrames() {
		try {
			downloadDrawable = getResources().getDrawable(R.drawable.bt_down);
			openDrawable = getResources().getDrawable(R.drawable.bt_open);
			moreFramesFlipper = (ViewFlipper) findViewById(R.id.main_view_Gridview_frame);

			moreFramesView = layoutInflater.inflate(R.layout.view_more_frame_hd,
					null);
			moreFramesFlipper.addView(moreFramesView);

			menuLayout = (LinearLayout) moreFramesView
					.findViewById(R.id.view_more_layout_menu);
			frameGrid = (GridView) moreFramesView
					.findViewById(R.id.main_gv_frame_sv);

			menuList = (android.widget.ListView) moreFramesView
					.findViewById(R.id.view_more_listview_typeframe);
			// A menu tap selects that menu's cached frame list and loads it, fetching from the
			// server only if the list is still empty.
			menuList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						menuAdapter.setSelected(position);
						currentMenuAction = menuItems.get(position).getSecond();
						selectMenu(position);
						loadFramesFromServer(currentMenuAction);
					} catch (Exception e) {
						e.toString();
					}
				}
			});

			try {
				LinearLayout adLayout = (LinearLayout) moreFramesView
						.findViewById(R.id.adViewArea);
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.ADMOBID));
				adLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

			downloadFlipper = (ViewFlipper) findViewById(R.id.main_view_add_viewDownload);
			downloadView = layoutInflater.inflate(R.layout.view_download, null);
			downloadButton = (Button) downloadView
					.findViewById(R.id.view_download_bt_download);
			demoImageView = (ImageView) downloadView
					.findViewById(R.id.view_download_imageDemo);
			frameIdText = (TextView) downloadView
					.findViewById(R.id.viewDowload_id_frame_textview);
			frameSizeText = (TextView) downloadView
					.findViewById(R.id.viewDowload_id_frame_Size);
			frameDownloadText = (TextView) downloadView
					.findViewById(R.id.viewDowload_id_frame_LuotDownload);
			frameLikeText = (TextView) downloadView
					.findViewById(R.id.view_download_tv_like);

			downloadFlipper.addView(downloadView);

			frameItems = new ArrayList<ServerFrameItem>();

			try {
				LinearLayout adLayout = (LinearLayout) downloadView
						.findViewById(R.id.adViewArea);
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.ADMOBID));
				adLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

			frameGridAdapter = new FrameListAdapter(appContext, frameItems,
					currentMenuAction);
			frameGrid.setAdapter(frameGridAdapter);
			frameGrid
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						// selectedFrameIndex must be set before the task starts, because
						// LoadFramePreviewTask reads it in onPreExecute.
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							try {
								ServerFrameItem item = frameItems.get(position);
								selectedFrameIndex = position;
								hideMenu();
								if (DeviceUtils.isNetworkAvailable(appContext) == true) {
									LoadFramePreviewTask frameTask = new LoadFramePreviewTask();
									showProgress("",
											frameTask.execute(new String[0]));
								} else {
									showToast("Error connection, please check your internet!");
								}
							} catch (Exception e) {
								showToast("Error Frame, please choose other type frame");
								e.printStackTrace();
							}
						}
					});
			// Any change of scroll state, including the start of a scroll, closes the menu panel.
			frameGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					hideMenu();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public void ShowHideMenuOnclick(View view) {
		if (menuLayout.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (menuLayout.getVisibility() == View.GONE) {
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.setAnimation(AnimationUtils.loadAnimation(appContext,
					R.anim.slide_in_right));
		}
	}

	public void hideMenu() {
		if (menuLayout.getVisibility() == View.VISIBLE) {
			menuLayout.setVisibility(View.GONE);
			menuLayout.setAnimation(AnimationUtils.loadAnimation(appContext,
					R.anim.slide_out_right));
		}
	}

	/**
	 * The menu action is the task's only parameter, and showProgress receives the task once it has
	 * started.
	 */
	public void loadFramesFromServer(String menuAction) {
		try {
			if (DeviceUtils.isNetworkAvailable(appContext) == true) {
				LoadFramesTask framesTask = new LoadFramesTask();
				showProgress("", framesTask.execute(new String[] { menuAction }));
			} else {
				showToast("Error connection, please check your internet!");
			}
		} catch (Exception e) {
			showToast("Error connection!");
			e.toString();
		}
	}

	/**
	 * Relies on frameGroups and menuItems having been filled in step, so one position names both
	 * the menu entry and its cached frame list. An out-of-range position leaves frameItems
	 * unchanged. The entry becomes the current, highlighted action, so it is the one loaded.
	 */
	public void selectMenu(int position) {
		try {
			ItemGroup group = frameGroups.get(position);
			frameItems = group.getItems();
			currentMenuAction = menuItems.get(position).getSecond();
			menuAdapter.setSelected(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Resolves name inside dir and rejects names that lead outside of it
	private static File resolveInDir(String dir, String name) throws IOException {
		// With dir /data/f, the name ../x resolves to /data/x, which lacks the /data/f/ prefix and
		// is rejected; the trailing separator also stops /data/fx from passing.
		String basePath = new File(dir, ".").getCanonicalPath();
		File file = new File(dir, name);
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath
				+ File.separator;
		if (!filePath.startsWith(prefix)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// For example, it's becomes it''s, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fetches and parses the frame list for one menu action in the background, then turns the item
	 * elements into ServerFrameItems on the main thread and shows them in the grid.
	 */
	class LoadFramesTask extends AsyncTask<Object, Integer, Object> {
		NodeList items;
		Boolean loaded = false;
		XmlParser xmlParser;

		/**
		 * The cast to String[] works because callers pass a String[] as the whole varargs array;
		 * passing separate arguments would build an Object[] and fail here.
		 */
		protected Object doInBackground(Object... frameUrls) {
			return fetchFrames((String[]) frameUrls);
		}

		protected void onPostExecute(Object result) {
			onFramesLoaded((Void) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			frameGrid.setVisibility(View.VISIBLE);
			frameGrid.setAnimation(AnimationUtils.loadAnimation(appContext,
					R.anim.fade_in));
			showFlipper(moreFramesFlipper, R.anim.fade_in);
		}

		protected Void fetchFrames(String... strings) {
			try {
				// The fetch runs only while the list is empty, so each menu's frames are requested
				// once per activity, and items stays null when the fetch is skipped.
				if (frameItems.size() == 0) {
					String frameItemsUrl = ServerUrls.buildFramesUrl(
							getAccountEmail(), strings[0]);
					xmlParser = new XmlParser();
					String xmlItems = xmlParser.fetchXml(frameItemsUrl);
					Document document = xmlParser.parseDocument(xmlItems);
					Element framesElement = (Element) document
							.getElementsByTagName(tagFrames).item(0);
					// baseUrl comes from the path attribute of the first FRAMES element and is the
					// prefix of every frame URL built below.
					baseUrl = xmlParser.readAttribute(framesElement, tagPath);
					items = document.getElementsByTagName(tagItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onFramesLoaded(Void result) {
			super.onPostExecute(result);
			cancelProgress();
			try {
				// When the fetch was skipped or failed, items is null, so this block ends in the
				// caught exception and only the second block runs, showing whatever frameItems
				// already holds.
				if (items.getLength() > 0) {
					for (int i = 0; i < items.getLength(); i++) {
						try {
							Element item = (Element) items.item(i);
							frameId = xmlParser.readAttribute(item, tagId);
							frameSize = xmlParser.readAttribute(item, tagSize);
							frameDownloadCount = xmlParser.readAttribute(item,
									tagDown);
							frameLikeCount = xmlParser.readAttribute(item, tagLike);
							// Each URL is baseUrl, then a size folder, then the id with .png: base
							// B and id 12 give B/small/12.png, B/large/12.png and B/demo/12.png.
							// These values pass through the shared fields, so after the loop those
							// fields hold the last item's values.
							smallFrameUrl = baseUrl + smallPathSuffix + frameId
									+ ".png";
							largeFrameUrl = baseUrl + largePathSuffix + frameId
									+ ".png";
							demoFrameUrl = baseUrl + demoPathSuffix + frameId
									+ ".png";
							frameItem = new ServerFrameItem(frameId, smallFrameUrl,
									largeFrameUrl, demoFrameUrl, frameSize,
									frameDownloadCount, frameLikeCount);
							frameItems.add(frameItem);
						} catch (Exception e) {
						}
					}
					frameGridAdapter = new FrameListAdapter(appContext, frameItems,
							currentMenuAction);
					frameGrid.setAdapter(frameGridAdapter);
					frameGridAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (frameItems.size() != 0) {
					frameGridAdapter = new FrameListAdapter(appContext, frameItems,
							currentMenuAction);
					frameGrid.setAdapter(frameGridAdapter);
					frameGridAdapter.notifyDataSetChanged();
					frameGrid.setVisibility(View.VISIBLE);
					frameGrid.setAnimation(AnimationUtils.loadAnimation(appContext,
							R.anim.fade_in));
					showFlipper(moreFramesFlipper, R.anim.fade_in);
				} else {
					// An empty list while the network is up hides the grid and asks for a retry.
					if (DeviceUtils.isNetworkAvailable(appContext) == true) {
						frameGrid.setVisibility(View.GONE);
						showToast("Error connection!, please check your internet and try again");
					} else {
						showToast("Please check internet");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prepares the download view for the frame at selectedFrameIndex. onPreExecute copies that
	 * frame's fields and checks that its full-size URL answers, doInBackground gets the preview
	 * image from the filterDir cache or from the server, and onPostExecute fills the view.
	 */
	class LoadFramePreviewTask extends AsyncTask<Object, Integer, Object> {
		Boolean available = false;
		ServerFrameItem frame;

		protected Object doInBackground(Object... frameUrls) {
			return downloadPreview((String[]) frameUrls);
		}

		protected void onPostExecute(Object result) {
			onPreviewReady((Void) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				frame = frameItems.get(selectedFrameIndex);
				frameId = frame.getId();
				demoFrameUrl = frame.getDemoUrl();
				largeFrameUrl = frame.getLargeUrl();
				frameSize = frame.getSize();
				frameDownloadCount = frame.getDownloadCount();
				frameLikeCount = frame.getLikeCount();
				// A like count that is not a number throws here, before the URL check, so
				// available stays false and the task ends with the error toast.
				likeCount = Integer.parseInt(frameLikeCount);

				// checkUrlExists opens the large URL here on the main thread, before the
				// background step runs, and its result decides whether the rest of the task does
				// anything.
				if (checkUrlExists(largeFrameUrl) == true) {
					available = true;
				} else {
					available = false;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		protected Void downloadPreview(String... strings) {
			try {
				if (available) {
					// Previews are cached in filterDir under the bare frame id.
					if (fileExists(filterDir, frameId)) {
						downloadedBitmap = decodeBitmap(filterDir + frameId);
					} else {
						File folder = new File(filterDir);
						if (folder.exists() == false) {
							folder.mkdirs();
						}
						URL url = new URL(demoFrameUrl);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.setRequestMethod("GET");
						connection.setDoOutput(false);
						connection.connect();
						InputStream in = connection.getInputStream();
						final int CHUNK_SIZE = 1024;
						byte[] buffer = new byte[CHUNK_SIZE];
						int bufferLength = 0;
						// With enough storage, the preview is saved and then decoded from the
						// file; otherwise it is decoded straight from the stream and not cached.
						if (DeviceUtils.hasEnoughStorage()) {
							File file = resolveInDir(filterDir, frameId);
							if (file.createNewFile()) {
								file.createNewFile();
							}
							try (FileOutputStream fos = new FileOutputStream(file)) {
								while ((bufferLength = in.read(buffer)) > 0) {
									fos.write(buffer, 0, bufferLength);
								}
							}
							downloadedBitmap = decodeBitmap(filterDir + frameId);
						} else {
							downloadedBitmap = BitmapFactory.decodeStream(in);
						}
						in.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPreviewReady(final Void result) {
			super.onPostExecute(result);
			try {
				cancelProgress();
				if (available) {
					// A stored like of 1 shows the red liked icon; 0 or no row shows the plain
					// icon.
					int likeState = getLikeCount(frameId);
					if (likeState == 1) {
						frameLikeText.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_like, 0, 0, 0);
						frameLikeText.setTextColor(Color.RED);
					} else {
						frameLikeText.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_un_like, 0, 0, 0);
						frameLikeText.setTextColor(Color.BLACK);
					}

					// The button reads Open when the full frame is already in frameDir, where
					// Download_Onclick applies it without downloading.
					if (fileExists(frameDir, frame.getId()) == true) {
						downloadButton.setText("Open");
						downloadButton.setCompoundDrawablesWithIntrinsicBounds(
								null, openDrawable, null, null);
					} else {
						downloadButton.setText("Download");
						downloadButton.setCompoundDrawablesWithIntrinsicBounds(
								null, downloadDrawable, null, null);
					}
					frameSizeText.setText(frameSize);
					demoImageView.setImageBitmap(downloadedBitmap);
					frameIdText.setText(frameId);
					frameDownloadText.setText(frameDownloadCount);
					frameLikeText.setText(frameLikeCount);
					showFlipper(downloadFlipper, R.anim.fade_in);
				} else {
					showToast("Error connection, please try again!");
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Downloads the full frame from the given URL into frameDir under frameId, decodes it, and
	 * reports the download with sendStat on the background thread. The main-thread step sets the
	 * frame as the overlay and closes the frame screens.
	 */
	class DownloadFrameTask extends AsyncTask<Object, Integer, Object> {

		protected Object doInBackground(Object... frameUrls) {
			return downloadFrame((String[]) frameUrls);
		}

		protected void onPostExecute(Object result) {
			onFrameDownloaded((Void) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		protected Void downloadFrame(String... strings) {
			try {
				File folder = new File(frameDir);
				if (folder.exists() == false) {
					folder.mkdirs();
				}
				URL url = new URL(strings[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();
				InputStream in = connection.getInputStream();
				final int CHUNK_SIZE = 1024;
				byte[] buffer = new byte[CHUNK_SIZE];
				int bufferLength = 0;
				if (DeviceUtils.hasEnoughStorage()) {
					File file = resolveInDir(frameDir, frameId);
					if (file.createNewFile()) {
						file.createNewFile();
					}
					try (FileOutputStream fos = new FileOutputStream(file)) {
						while ((bufferLength = in.read(buffer)) > 0) {
							fos.write(buffer, 0, bufferLength);
						}
					}
					downloadedBitmap = decodeBitmap(frameDir + frameId);
				} else {
					downloadedBitmap = BitmapFactory.decodeStream(in);
				}
				in.close();
				// Reached only after a complete read, so a failed download is not reported.
				sendStat("dow", frameId);
			} catch (Exception e) {
				// the preview's bitmap is not the frame
				downloadedBitmap = null;
				e.printStackTrace();
			}
			return null;
		}

		protected void onFrameDownloaded(Void result) {
			super.onPostExecute(result);
			try {
				moreFramesFlipper.setVisibility(View.GONE);
				hideFlipper(downloadFlipper, R.anim.fade_out);
				if (downloadedBitmap != null)
					frameImageView.setBackgroundDrawable(new BitmapDrawable(
							downloadedBitmap));
				else
					showToast("Error connection, please try again!");
				cancelProgress();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Treats any stream returned by URL.getContent as proof that the URL exists; a malformed URL
	 * or an I/O failure, such as a failed connection, gives false.
	 */
	public Boolean checkUrlExists(String url) {
		Boolean urlExists = false;
		try {
			URL urlObj = new URL(url);
			InputStream is = (InputStream) urlObj.getContent();
			if (is != null) {
				urlExists = true;
				is.close();
			} else {
				urlExists = false;
			}
		} catch (MalformedURLException e) {
			urlExists = false;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			urlExists = false;
			e.printStackTrace();
		} catch (IOException e) {
			urlExists = false;
			e.printStackTrace();
		}
		return urlExists;
	}

	/**
	 * Returns 0 when no row matches or the query fails. The id is matched whole, and with several
	 * matching rows the last row's value wins.
	 */
	public int getLikeCount(String frameId) {
		int likeCount = 0;
		try {
			// The id is passed as a bound parameter, so it needs no escaping here.
			databaseHelper.openDatabase();
			Cursor cursor = databaseHelper
					.query("SELECT * FROM tbl_wedding WHERE frame = ?", frameId);
			startManagingCursor(cursor);
			likeCount = 0;
			while (cursor.moveToNext()) {
				likeCount = cursor.getInt(cursor.getColumnIndex("like"));
			}
			return likeCount;
		} catch (Exception e) {
			e.toString();
		}
		return likeCount;
	}

	/**
	 * Reads the stored like state of frameId and flips it in the table, the like text, the
	 * likeCount field and the selected grid item. Only a first like, when no row exists yet,
	 * inserts a row and notifies the server; later toggles only update the row. Example: 7 likes
	 * and no row give an inserted row with like=1 and 8 shown.
	 */
	public void toggleLike(String frameId) {
		try {
			ServerFrameItem item = frameItems.get(selectedFrameIndex);
			databaseHelper.openDatabase();
			Cursor cursor = databaseHelper
					.query("SELECT * FROM tbl_wedding WHERE frame = ?", frameId);
			startManagingCursor(cursor);

			// Stays 2 when no row matches; with several rows, the last one decides.
			int likeState = 2;

			while (cursor.moveToNext()) {
				likeState = cursor.getInt(cursor.getColumnIndex("like"));
			}

			// like = 0 -> unlike
			// like = 1 -> like
			// like = 2 -> unliked and not in database

			if (likeState == 2) {
				String query = "INSERT INTO tbl_wedding(frame,like) VALUES('"
						+ escapeSql(frameId) + "',1)";
				databaseHelper.execute(query);

				likeCount++;
				frameLikeText.setText(likeCount + "");
				frameLikeText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_like, 0, 0, 0);
				frameLikeText.setTextColor(Color.RED);
				sendStat("like", frameId);
				item.setLikeCount(likeCount + "");
				frameGridAdapter.notifyDataSetChanged();
			} else if (likeState == 0) {
				String query = "UPDATE tbl_wedding SET like=1 WHERE frame='"
						+ escapeSql(frameId) + "'";
				databaseHelper.execute(query);

				likeCount++;
				frameLikeText.setText(likeCount + "");
				frameLikeText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_like, 0, 0, 0);
				frameLikeText.setTextColor(Color.RED);
				item.setLikeCount(likeCount + "");
				frameGridAdapter.notifyDataSetChanged();
			} else if (likeState == 1) {
				String query = "UPDATE tbl_wedding SET like=0 WHERE frame='"
						+ escapeSql(frameId) + "'";
				databaseHelper.execute(query);

				likeCount--;
				frameLikeText.setText(likeCount + "");
				frameLikeText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_un_like, 0, 0, 0);
				frameLikeText.setTextColor(Color.BLACK);
				item.setLikeCount(likeCount + "");
				frameGridAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Builds the album picker, a folder grid that opens an image grid for the tapped folder. A
	 * picked image either replaces the main photo or, when useCamera is set, opens the crop
	 * screen. Albums load through LoadAlbumsTask only while folderList is empty, and
	 * onAlbumsLoaded fills it.
	 */
	public void initChooseImage() {
		try {
			folderList = new ArrayList<FolderItem>();
			imagePaths = new ArrayList<String>();
			chooseImageFlipper = (ViewFlipper) findViewById(R.id.main_view_add_viewChooseImage);
			chooseImageView = layoutInflater.inflate(
					R.layout.view_sdcard_gallery, null);
			chooseImageFlipper.addView(chooseImageView);
			try {
				LinearLayout adLayout = (LinearLayout) chooseImageView
						.findViewById(R.id.view_sdcard_adview);
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(getString(R.string.ADMOBID));
				adLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			folderGrid = (GridView) chooseImageView.findViewById(R.id.view_sdcard_gr_folder);
			imageGrid = (GridView) chooseImageView.findViewById(R.id.view_sdcard_gr_image);

			folderAdapter = new FolderAdapter(appContext,
					R.layout.item_folder, folderList);
			folderGrid.setAdapter(folderAdapter);

			folderGrid
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The folder title is the substring that loadGalleryImages looks for
							// in image paths.
							String folder = folderList.get(position).getTitle();
							folderGrid.setVisibility(View.GONE);
							imageGrid.setVisibility(View.VISIBLE);
							loadGalleryImages(folder);
						}
					});

			imageGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String filePath = imagePaths.get(position);
					if (!useCamera) {
						photoBitmap = DeviceUtils.decodeForView(filePath,
								photoImageView);
						photoImageView.setImageBitmap(photoBitmap);
						photoMatrix = new Matrix();
						photoImageView.setImageMatrix(photoMatrix);
						hideFlipper(chooseImageFlipper, R.anim.fade_out);
					} else {
						showFlipper(cropFlipper, R.anim.slide_in_right);
						// Same 500-pixel cap as in onActivityResult; cropSourceBitmap keeps the
						// decoded image so the crop and filter steps can work from it.
						if (photoImageView.getHeight() < 500) {
							cropSize = photoImageView.getHeight();
						} else {
							cropSize = 500;
						}

						cropSourceBitmap = ImageEffects.decodeSampledFile(
								filePath, cropSize, cropSize);
						cropView.setImageBitmap(cropSourceBitmap);
						cropPreviewView.setImageBitmap(cropSourceBitmap);
					}
				}
			});

			if (folderList.size() == 0) {
				showProgress();
				LoadAlbumsTask.start(this, this);
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Builds the crop screen: a square crop view, a preview, and a horizontal filter strip that
	 * reuses filterBitmaps, so initFilters must already have run. Strip position 0 shows the crop
	 * source with only a border and shadow; other positions run CropFilterTask with that filter
	 * number.
	 */
	public void initCropView() {

		cropFlipper = (ViewFlipper) findViewById(R.id.main_view_add_viewCropImage);
		cropViewContainer = layoutInflater.inflate(R.layout.view_crop_photo,
				null);
		cropFlipper.addView(cropViewContainer);
		filterHorizontalList = (HorizontalListView) cropViewContainer
				.findViewById(R.id.view_crop_lvh_filter);
		filterHorizontalList.setListAdapter(new GalleryFilterAdapter(this, filterBitmaps));
		filterHorizontalList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							cropBitmap = ImageEffects
									.createShadow(ImageEffects.addBorder(cropSourceBitmap));
							cropPreviewView.setImageBitmap(cropBitmap);
						} else {
							new CropFilterTask().execute(position);
						}
					}
				});
		try {
			LinearLayout adLayout = (LinearLayout) cropViewContainer
					.findViewById(R.id.view_crop_adview);
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getString(R.string.ADMOBID));
			adLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
					.build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cropPreviewView = (ImageView) cropViewContainer
				.findViewById(R.id.view_crop_image_croped);
		cropView = (CropImageView) cropViewContainer
				.findViewById(R.id.viewcrop_CropImageView);
		// The 10:10 aspect ratio keeps the crop square; the guideline value is passed as given.
		cropView.setGuidelines(2);
		cropView.setAspectRatio(10, 10);
	}

	/**
	 * Replaces cropSourceBitmap with the cropped region, so later strip filters apply to the crop
	 * rather than to the whole image.
	 */
	public void CropImageOnclick(View view) {
		try {
			cropSourceBitmap = cropView.getCroppedImage();
			cropBitmap = ImageEffects
					.createShadow(ImageEffects.addBorder(cropSourceBitmap));
			cropPreviewView.setImageBitmap(cropBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the bordered, possibly filtered crop as a sticker at scale 0.3, then closes both the
	 * crop screen and the picker.
	 */
	public void DoneCropOnclick(View view) {
		try {
			photoSortrView.addSticker(appContext, cropBitmap, 0.3);
			hideFlipper(cropFlipper, R.anim.slide_out_right);
			hideFlipper(chooseImageFlipper, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the picker at folder level and starts an album load only while no folders are known.
	 */
	private void showChooseImage() {
		try {
			chooseImageFlipper.setVisibility(View.VISIBLE);
			if (folderList.size() == 0) {
				showProgress();
				imagePaths = new ArrayList<String>();
				LoadAlbumsTask.start(this, this);
			}
			folderGrid.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Queries the media store for images whose file path contains path, newest first. The title x
	 * matches /a/x/1.jpg and also /a/xy/2.jpg. imagePaths is refilled in place so the adapter
	 * holding that list sees the change; the adapter is created on the first call.
	 */
	public void loadGalleryImages(String path) {
		try {
			imageGrid.setVisibility(View.VISIBLE);
			String[] projection = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			Cursor cursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.MediaColumns.DATA + " like ? ",
					new String[] { "%" + path + "%" },
					MediaStore.MediaColumns.DATE_ADDED + " DESC");
			if (imagePaths == null) {
				imagePaths = new ArrayList<String>();
			}
			imagePaths.clear();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int dataColumnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				imagePaths.add(cursor.getString(dataColumnIndex));
			}

			if (imageAdapter == null) {
				// Set up the adapter
				imageAdapter = new ImageFolderAdapter(this,
						R.layout.item_folder_image, imagePaths);
				imageGrid.setAdapter(imageAdapter);
			}
			imageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Callback from LoadAlbumsTask: appends the albums to the list the folder grid shows and
	 * closes the progress dialog opened when the load started.
	 */
	@Override
	public void onAlbumsLoaded(List<FolderItem> albums) {
		try {
			folderList.addAll(albums);
			folderAdapter.notifyDataSetChanged();
			cancelProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies filter number params[0] to cropSourceBitmap in the background, then adds a border
	 * and shadow and shows the result. It shares filterProgressDialog with PhotoFilterTask, which
	 * is created on first use.
	 */
	private class CropFilterTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (filterProgressDialog == null) {
					filterProgressDialog = new ProgressDialog(appContext,
							"");
				}
				filterProgressDialog.show();
				filterProgressDialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String applyCropFilter(Integer... params) {
			try {
				if (cropSourceBitmap != null) {
					cropFilteredBitmap = PhotoProcessing.filterPhoto(cropSourceBitmap,
							params[0].intValue(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return applyCropFilter(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showCropFilteredPhoto(result);
		}

		protected void showCropFilteredPhoto(String result) {
			super.onPostExecute(result);
			try {
				cropBitmap = ImageEffects
						.createShadow(ImageEffects.addBorder(cropFilteredBitmap));
				cropPreviewView.setImageBitmap(cropBitmap);
				filterProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Captures the composed picture on the main thread, writes it as a JPEG to savePath in the
	 * background, registers it with the media scanner, and opens ShareActivity when the save
	 * succeeds.
	 */
	private class SaveImageTask extends AsyncTask<String, Object, Void> {
		Context context;
		Bitmap bitmap;
		final MainPhotoStyleActivity activity;

		/**
		 * The task keeps the activity so its fields can be reached from the worker thread.
		 */
		private SaveImageTask() {
			super();
			context = MainPhotoStyleActivity.this;
			activity = MainPhotoStyleActivity.this;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.processingDialog = new ProgressDialog(context,
					"Processing...");
			activity.processingDialog.show();
			// The drawing cache of frameContainer is the composed picture: photo, frame and
			// text layers as currently drawn. Views are drawn on this, the main, thread.
			activity.frameContainer.setDrawingCacheEnabled(true);
			activity.frameContainer.refreshDrawableState();
			bitmap = activity.frameContainer.getDrawingCache();
		}

		@SuppressLint("NewApi")
		protected Void saveImage(String... params) {
			try {
				String path = activity.savePath;
				File folder = new File(path);
				if (folder.exists() == false)
					folder.mkdirs();
				// String.trim drops the trailing '\0' characters that removeChar leaves, because
				// it strips every char at or below a space; the name is the 14 timestamp digits
				// plus .jpg.
				String filename = removeChar(removeChar(removeChar(timestamp(),
						'-'), '_'), ':').trim();
				savedFileName = filename + ".jpg";
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Quality 100; the whole JPEG is held in memory before the single write to the
				// file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				File file = new File(folder, savedFileName);
				file.createNewFile();
				FileOutputStream fo = new FileOutputStream(file);
				fo.write(bytes.toByteArray());
				fo.close();
				String[] list = { activity.savePath + savedFileName };
				// The saved path is also recorded in DeviceUtils.sharedImagePath, alongside the
				// static savedFileName.
				DeviceUtils.sharedImagePath = activity.savePath + savedFileName;
				String[] mimes = { "image/*" };
				MediaScannerConnection.scanFile(context, list, mimes, null);

				activity.saved = true;
			} catch (Exception e) {
				activity.saved = false;
				e.toString();
			}
			return null;
		}

		@Override
		protected Void doInBackground(String... params) {
			return saveImage(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onImageSaved(result);
		}

		protected void onImageSaved(Void result) {
			super.onPostExecute(result);
			try {
				if (activity.saved) {
					// The drawing cache is released only after a successful save; a failed save
					// leaves it enabled.
					activity.frameContainer.destroyDrawingCache();
					activity.processingDialog.dismiss();
					Intent intent = new Intent(context, ShareActivity.class);
					activity.startActivity(intent);
				} else {
					activity.processingDialog.dismiss();
					activity.showToast("Image can't save, please check your sdcard");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Filters photoBitmap with the chosen number in the background and shows the resulting
	 * filteredBitmap. This task leaves photoBitmap itself untouched, so each newly chosen filter
	 * starts from the original photo.
	 */
	private class PhotoFilterTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (filterProgressDialog == null) {
					filterProgressDialog = new ProgressDialog(appContext,
							"");
				}
				filterProgressDialog.show();
				filterProgressDialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String applyFilter(Integer... params) {
			try {
				if (photoBitmap != null) {
					filteredBitmap = PhotoProcessing.filterPhoto(photoBitmap,
							params[0].intValue(), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return applyFilter(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showFilteredPhoto(result);
		}

		protected void showFilteredPhoto(String result) {
			super.onPostExecute(result);
			try {
				photoImageView.setImageBitmap(filteredBitmap);
				filterProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
