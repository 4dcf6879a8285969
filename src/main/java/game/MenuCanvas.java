/*
 * Runs the game's menu screens on a full-screen canvas. start() launches a thread that repaints
 * about every 25 ms, and paint() draws whichever view currentView names. keyPressed() turns a key
 * into a game action and hands it to checkInput(), which moves the selection or calls openView()
 * to switch screens. openView() resets the per-view state (selectedOption, wrapped text, track
 * layout) before the next paint reads it. The keysBlocked flag is set after each handled key and
 * cleared at the end of paint, so one key is taken per drawn frame, while the new-record view also
 * feeds raw key codes to a multi-tap name editor.
 */
package game;

import game.car.CarInteraction;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import net.jscience.math.kvm.MathFP;

import utils.CustomFont;
import utils.ImageSet;
import utils.Sounds;
import utils.SpriteGame;

public class MenuCanvas extends Canvas implements Runnable {

	private Sounds sound;

	private int keyCode = 0;
	/**
	 * Screen size, read in the constructor only after full-screen mode is set; views that size
	 * text from it, such as help and about, must be opened after that.
	 */
	private int _WIDTH = 0, _HEIGHT = 0;

	/**
	 * Main-menu labels filled by initLanguage, index 0 being the continue entry hidden when
	 * begMenuIndex is 1; the order must match FinalData.mainMenuViews, since checkInput opens
	 * mainMenuViews[currentMenuOption].
	 */
	private String[] menuOptionLabels = new String[8];
	/**
	 * Order must match FinalData.LANG_CODES, because confirming row i loads the bundle for
	 * LANG_CODES[i] and stores i as cfg_lang.
	 */
	private String[] langs = new String[5];
	/**
	 * Rows are music, sound and vibration in that order; paint and checkInput both pick the config
	 * flag by row index 0, 1 and 2.
	 */
	private String[] settings = new String[3];
	private String[] gameModes = new String[2];
	/**
	 * Indexed by selectedOption 0..3 in the car view, in the same order as the car images and the
	 * FinalData.CARS_* arrays read in drawSelectCarView.
	 */
	private String[] chooseCarNames = { "Blue lightning".toUpperCase(), "Green fury".toUpperCase(), "Red devil".toUpperCase(), "Yellow beast".toUpperCase(), };

	private Sprite menuArrowsSprite = null;
	private SpriteGame menuFlamesSprite = null, selectedArrowsSprite = null;

	/**
	 * Grid of tile indexes for the track preview, reloaded from FinalData.trackShapes whenever the
	 * selected track changes; each value picks a 10-pixel column of the track image.
	 */
	private int[][] trackLayout;

	private IsoRace mainMidlet;

	/**
	 * Ten slots, blank by default, edited in place by enterNickName; the text is trimmed before
	 * saving, so leading and trailing blanks don't count.
	 */
	private char[] playerNick = "          ".toCharArray();

	/**
	 * Cursor into playerNick; enterNickName keeps it between 0 and playerNick.length - 1.
	 */
	private byte nickLetterIndex = 0;
	/**
	 * Position in the current key's letter list; -1 means the next press gives the key's first
	 * letter.
	 */
	private byte pressedKeyItem = 0;
	/**
	 * Together these decide whether a digit press keeps cycling letters in the same slot or moves
	 * on to the next one.
	 */
	private long lastTimePressedKey = 0, lastPressedKeyCode = 0;

	/**
	 * The run loop keeps going only while this field holds the running thread, so stop() ends it
	 * by setting null.
	 */
	private Thread animationThread;
	private byte currentView = 0;
	private byte currentMenuOption = 0;
	/**
	 * Time the splash view was opened; run() leaves the splash 3000 ms after it.
	 */
	private long showCoverScreenTime = 0;

	/**
	 * Scroll state for help and about: lastLine is set by drawScrollFrame once the final wrapped
	 * line fits, and startLineDraw is the first line drawn.
	 */
	private boolean scroolingHandler = false;
	private Vector wrappedText = new Vector();
	private boolean lastLine = false;
	private byte startLineDraw = 0;

	/**
	 * One cursor shared by the settings, language, mode, track and car views; openView sets it for
	 * each view except settings.
	 */
	private byte selectedOption = 0;

	/**
	 * Holds -999 when no key is waiting; reset after each key is handled and on release.
	 */
	private int keyPressed = -999;

	private boolean keysBlocked = false;

	/**
	 * First visible main-menu index: 0 shows the continue entry, 1 hides it.
	 */
	private byte begMenuIndex = 0;

	/**
	 * Opens the first view before the screen size is read, which works because the splash and
	 * main-menu cases don't use it; the language bundle must be loaded before initLanguage so the
	 * labels come from it.
	 */
	public MenuCanvas(IsoRace midlet, boolean skipSplash, boolean fontsBool, Sounds sound) {

		mainMidlet = midlet;
		this.sound = sound;

		/* skip the splash screen when requested */
		if (skipSplash) {
			openView(FinalData.MAIN_MENU_VIEW);
		} else {
			openView(FinalData.SPLASH_SCREEN_VIEW);
		}

		setFullScreenMode(true);
		_WIDTH = getWidth();
		_HEIGHT = getHeight();

		currentMenuOption = 0;
		mainMidlet.getBoundleFile("/text/app_" + FinalData.LANG_CODES[IsoRace.cfg_lang] + ".txt.JUTF");
		initLanguage(IsoRace.cfg_lang);

		// the "continue" entry is shown only when there is a game to continue
		if (IsoRace.cfg_kontynuacja) {
			begMenuIndex = 0;
		} else {
			begMenuIndex = 1;
		}
		// When continue is hidden and the cursor sits on it, step to the first visible entry.
		if (currentMenuOption == 0 && begMenuIndex == 1) {
			currentMenuOption++;
		}

	}

	/**
	 * Expects prepareSpritesGraphics to have run, since it calls into both SpriteGame objects;
	 * after this, prepareSpritesGraphics must run again before any view that draws them is
	 * painted.
	 */
	public void clearSprites() {

		menuArrowsSprite = null;

		menuFlamesSprite.clearSpriteImages();
		menuFlamesSprite = null;

		selectedArrowsSprite.clearSpriteImages();
		selectedArrowsSprite = null;
	}

	/**
	 * The small arrows sheet is cut into three frames side by side, the flames sheet into three
	 * frames stacked vertically, and the select arrows into two side by side, of which only frame
	 * 0 is shown.
	 */
	public void prepareSpritesGraphics() {

		menuArrowsSprite = new Sprite(ImageSet.getMenuImage(FinalData.img_smallarrows), ImageSet.getMenuImage(FinalData.img_smallarrows).getWidth() / 3, ImageSet
				.getMenuImage(FinalData.img_smallarrows).getHeight());
		menuArrowsSprite.setFrameSequence(new int[] { 0, 1, 2 });
		menuArrowsSprite.defineReferencePixel(ImageSet.getMenuImage(FinalData.img_smallarrows).getWidth() / 2, ImageSet.getMenuImage(FinalData.img_smallarrows).getHeight() / 2);

		menuFlamesSprite = new SpriteGame(ImageSet.getMenuImage(FinalData.img_flames), ImageSet.getMenuImage(FinalData.img_flames).getWidth(), ImageSet.getMenuImage(FinalData.img_flames)
				.getHeight() / 3);
		menuFlamesSprite.setFrameSequence(new int[] { 1, 2, 1 }, 20);
		menuFlamesSprite.setAnchorImage(Graphics.VCENTER | Graphics.HCENTER);

		selectedArrowsSprite = new SpriteGame(ImageSet.getMenuImage(FinalData.img_select_arrows), ImageSet.getMenuImage(FinalData.img_select_arrows).getWidth() / 2, ImageSet
				.getMenuImage(FinalData.img_select_arrows).getHeight());
		selectedArrowsSprite.setAnchorImage(Graphics.VCENTER | Graphics.HCENTER);
		selectedArrowsSprite.setFrame(0);
	}

	/**
	 * Sets the view first, so the next paint and key press use it, then prepares that view's
	 * state; dx is the wrap width for scrolled text, e.g. 213 pixels on a 240-pixel screen.
	 */
	public void openView(byte menu) {

		currentView = menu;
		int dx = 8 * _WIDTH / 9;

		switch (menu) {
		case FinalData.SPLASH_SCREEN_VIEW:
			showCoverScreenTime = System.currentTimeMillis();
			break;
		case FinalData.MAIN_MENU_VIEW:

			// Recomputed on every return to the menu because cfg_kontynuacja is cleared when a new
			// race starts, which hides the continue entry.
			if (IsoRace.cfg_kontynuacja) {
				begMenuIndex = 0;
			} else {
				begMenuIndex = 1;
			}
			if (currentMenuOption == 0 && begMenuIndex == 1) {
				currentMenuOption++;
			}
			break;

		case FinalData.HELP_VIEW:
			initScrollHandler(IsoRace.getString("help_text").toUpperCase(), dx, FinalFonts.smallCustomFont);
			break;
		case FinalData.LANGUAGES_VIEW:
			// Start the list on the language and game mode already in use.
			selectedOption = IsoRace.cfg_lang;

			break;
		case FinalData.ABOUT_VIEW:
			initScrollHandler(IsoRace.getString("about_text").toUpperCase(), dx, FinalFonts.smallCustomFont);
			break;
		case FinalData.GAME_MODE_VIEW:
			selectedOption = IsoRace.cfg_game_mode;
			break;
		case FinalData.SELECT_TRACK_VIEW:
			selectedOption = 0;
			// The preview grid must be loaded here because paint reads trackLayout as soon as this
			// view is shown.
			trackLayout = FinalData.trackShapes(selectedOption);
			break;
		case FinalData.SELECT_CAR_VIEW:
			selectedOption = 0;
			break;
		case FinalData.RACE:
			// Both a new race and a continued one are handed to the midlet, starting at the
			// briefing screen.
			mainMidlet.startRace(FinalData.BREFING_SCREEN);
			break;
		case FinalData.CONTINUATION_VIEW:
			mainMidlet.startRace(FinalData.BREFING_SCREEN);
			break;

		}
	}

	/**
	 * Fallback drawn by the views' catch blocks: a black screen with a red platform-font message.
	 */
	private void drawErrorScreen(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, _WIDTH, _HEIGHT);
		g.setColor(0xff, 0 /* g */, 0 /* b */);
		g.drawString("ERROR; CLICK TO RESTORE", 10, _HEIGHT / 2, 0);
	}

	/**
	 * Labels match the exit view's keys: the left soft key returns to the menu and the right one
	 * quits.
	 */
	private void drawYesNo(Graphics g, CustomFont f) {
		f.drawString(g, (IsoRace.getString("sf_no")).toCharArray(), 5, _HEIGHT - 3, Graphics.BOTTOM | Graphics.LEFT);

		f.drawString(g, (IsoRace.getString("sf_yes")).toCharArray(), _WIDTH - 5, _HEIGHT - 3, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawBack(Graphics g, CustomFont f) {
		f.drawString(g, IsoRace.getString("m_back").toCharArray(), 5, _HEIGHT - 3, Graphics.BOTTOM | Graphics.LEFT);
	}

	private void drawBackCont(Graphics g, CustomFont f) {
		drawBack(g, f);
		f.drawString(g, IsoRace.getString("m_next").toCharArray(), _WIDTH - 5, _HEIGHT - 3, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Draws the highlight for row option centred at y0 + option * dy, e.g. y0 55, dy 10 and option
	 * 2 give y 75. Each part has its own try so one missing image doesn't stop the others. The
	 * arrows sit 55 pixels right and 61 left of centre, 4 pixels higher, and advance one animation
	 * frame per call.
	 */
	private void drawFlamesMark(Graphics g, int y0, int dy, int option) {
		try {

			g.drawImage(ImageSet.getMenuImage(FinalData.img_selectbar), _WIDTH >> 1, y0 + option * dy, Graphics.VCENTER | Graphics.HCENTER);
		} catch (Exception e) {
			System.out.println("BRAK FinalData.img_selectbar");
		}

		try {

			menuFlamesSprite.setPosition(_WIDTH >> 1, y0 + option * dy);
			menuFlamesSprite.paint(g);
		} catch (Exception e) {
			System.out.println("BRAK FinalData.img_flames");
		}

		int dx = 55;

		try {

			menuArrowsSprite.setPosition((_WIDTH >> 1) + dx, y0 + option * dy -4);
			menuArrowsSprite.paint(g);

			// The left copy is mirrored, and the transform is reset after painting so the next
			// call starts with the right arrow unmirrored.
			menuArrowsSprite.setTransform(Sprite.TRANS_MIRROR);
			menuArrowsSprite.setPosition((_WIDTH >> 1) - (dx + 6), y0 + option * dy -4);

			menuArrowsSprite.paint(g);
			menuArrowsSprite.nextFrame();
			menuArrowsSprite.setTransform(Sprite.TRANS_NONE);
		} catch (Exception e) {
			System.out.println("BRAK FinalData.img_smallarrows");
		}

	}

	/**
	 * Picks the layout constants, draws the shared background, then the current view; every y
	 * value below is in pixels from the top of the screen.
	 */
	public void paint(Graphics g) {

		int y0mainMenu = 0;
		
		// With the continue entry shown the list has one more row, so it starts 10 pixels higher.
		if (IsoRace.cfg_kontynuacja) {
			y0mainMenu = 45;
		} else {
			y0mainMenu = 55;
		}
		int yNewRecord = 25;
		// Offsets added one after another in the new-record view: starting at 25, the lines land
		// at 35, 55 and 85, the underline's bottom at 104 and the score at 120.
		int[] dy2NewRecord = { 10, 20, 30, 19, 35 };
		int yMenuBaner = 30;
		int yFlames = 0;

		
		CustomFont smallFont = FinalFonts.smallestCustomFont;
		CustomFont font = FinalFonts.mediumCustomFont;
		
		CustomFont shadowfont = FinalFonts.mediumShadowCustomFont;
		
		// Row spacing for every list, two pixels tighter than the small font's height.
		int dyMenu = FinalFonts.smallCustomFont.heightFont - 2;
		int y0Menu = 55;
		int dyRecords = -3;
      
		// help
		int y0help = 30;
		int helpHeight = 120;
		
		int yTitle = 25;
		int yExit = 27;
		int heightFontCorrection = -5;
		
		// scoreboard
		int liczbaNickow = 9;
		int x0scores = _WIDTH / 2 - 5;
		String kropki = "........  ";
		int yNicks = 23;
		int yAboutView = 40;
		int aboutViewHeight = 160;
		// The splash draws its own full-screen image, so the background and top bar are skipped
		// for it.
		if (currentView != FinalData.SPLASH_SCREEN_VIEW) {
			try {

				g.drawImage(ImageSet.getMenuImage(FinalData.img_backgroud), 0, 0, Graphics.LEFT | Graphics.TOP);

				g.drawImage(ImageSet.getMenuImage(FinalData.img_topBar), 0, yFlames, Graphics.LEFT | Graphics.TOP);

			} catch (Exception e) {

				// Without the background image the screen is cleared to black so the previous
				// frame doesn't show through.
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, _WIDTH, _HEIGHT);

			}
		}
		int[] dyNewRecord = dy2NewRecord;

		switch (currentView) {
		case FinalData.SPLASH_SCREEN_VIEW:

			try {

				g.drawImage(ImageSet.getMenuImage(FinalData.img_splash), 0, 0, Graphics.LEFT | Graphics.TOP);

			} catch (Exception e) {
				System.out.println("BRAK img_splash");
			}
			break;
		case FinalData.MAIN_MENU_VIEW:

			try {
				
				try{
					g.drawImage(ImageSet.getMenuImage(FinalData.img_menu_font), _WIDTH >> 1, yMenuBaner, Graphics.HCENTER | Graphics.BOTTOM);
	
				} catch (Exception e) {
					System.out.println("BRAK FinalData.img_menu_font");
				}
				try{
					// Passes the visible row, not the label index, so the highlight lines up when
					// the continue entry is hidden.
					drawFlamesMark(g, y0mainMenu, dyMenu, currentMenuOption - begMenuIndex);
	
				} catch (Exception e) {
					System.out.println("BRAK w drawFlamesMark() ");
				}

				try {
					// Rows are placed by i - begMenuIndex, so with begMenuIndex 1 the new-game
					// label sits at y0mainMenu.
					for (int i = begMenuIndex; i < menuOptionLabels.length; ++i) {
						if (i == currentMenuOption)
							font.drawString(g, menuOptionLabels[i].toCharArray(), _WIDTH >> 1, y0mainMenu + ((i - begMenuIndex)) * dyMenu,
									Graphics.HCENTER | Graphics.VCENTER);
						else
							shadowfont.drawString(g, menuOptionLabels[i].toCharArray(), _WIDTH >> 1, y0mainMenu + ((i - begMenuIndex)) * dyMenu,
									Graphics.HCENTER | Graphics.VCENTER);

					}

				} catch (Exception e) {
					System.out.println("BRAK fontow");
				}

			} catch (Exception e) {
				// Plain platform-font fallback with the selected label in white and the rest in
				// red.
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, _WIDTH, _HEIGHT);
				for (int i = begMenuIndex; i < menuOptionLabels.length; ++i) {
					if (i == currentMenuOption)
						g.setColor(0xff, 0xff, 0xff);
					else
						g.setColor(0xff, 0, 0);
					g.drawString(menuOptionLabels[i], (_WIDTH >> 1) - 40, 50 + ((i - begMenuIndex)) * dyMenu, 0);
				}

			}

			break;

		case FinalData.SETTINGS_VIEW:

			try {

				// The title is the main-menu label that opened this view; currentMenuOption stays
				// unchanged while sub-views are open.
				FinalFonts.bigCustomFont.drawString(g, menuOptionLabels[currentMenuOption].toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);

			} catch (Exception e) {

			}

			String txtOpt = null;
			CustomFont fontSettings = font, fontShadowSettings = shadowfont;

			// Spanish and French settings labels switch to the small fonts.
			switch (IsoRace.cfg_lang) {
			case 3: // Spanish
				fontSettings = FinalFonts.smallCustomFont;
				fontShadowSettings = FinalFonts.smallShadowCustomFont;
				break;
			case 4: // French
				fontSettings = FinalFonts.smallCustomFont;
				fontShadowSettings = FinalFonts.smallShadowCustomFont;

				break;
			}
			// openView does not reset selectedOption for this view, so a larger value carried over
			// from another list is put back to the first row.
			if (selectedOption > 2)
				selectedOption = 0;

			try {
				
				drawFlamesMark(g, y0Menu, dyMenu, selectedOption);
				for (int i = 0; i < settings.length; i++) {

					if (i == 0){

						// Each row appends the localised on or off text for its current config
						// flag.
						txtOpt = (IsoRace.cfg_music ? settings[i] + " " + IsoRace.getString("op_on") : settings[i] + " " + IsoRace.getString("op_off"));
					}
					else
					if (i == 1){

						txtOpt = (IsoRace.cfg_sound ? settings[i] + " " + IsoRace.getString("op_on") : settings[i] + " " + IsoRace.getString("op_off"));							
					}	
					else
					if (i == 2)
						txtOpt = (IsoRace.cfg_vibration ? settings[i] + " " + IsoRace.getString("op_on") : settings[i] + " " + IsoRace.getString("op_off"));

					if (i == selectedOption)
						fontSettings.drawString(g, txtOpt.toCharArray(), _WIDTH >> 1, y0Menu + i * dyMenu, Graphics.HCENTER | Graphics.VCENTER);
				else
						fontShadowSettings.drawString(g, txtOpt.toCharArray(), _WIDTH >> 1, y0Menu + i * dyMenu, Graphics.HCENTER | Graphics.VCENTER);

				}
                drawBack(g, smallFont);
			} catch (Exception e) {
				drawErrorScreen(g);
			}

			break;
		case FinalData.HELP_VIEW:

			try {

				FinalFonts.bigCustomFont.drawString(g, menuOptionLabels[currentMenuOption].toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);

				drawScrollFrame(g, _WIDTH / 2, y0help, helpHeight, Graphics.HCENTER | Graphics.TOP, smallFont, heightFontCorrection);

				drawBack(g, smallFont);
			} catch (Exception e) {
				drawErrorScreen(g);
			}
			break;
		case FinalData.LANGUAGES_VIEW:

			try {

				FinalFonts.bigCustomFont.drawString(g, menuOptionLabels[currentMenuOption].toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);
				drawFlamesMark(g, y0Menu, dyMenu, selectedOption);

				for (int i = 0; i < langs.length; ++i) {

					if (i == selectedOption)
						font.drawString(g, langs[i].toCharArray(), _WIDTH >> 1, y0Menu + i * dyMenu, Graphics.HCENTER | Graphics.VCENTER);
					else
						shadowfont.drawString(g, langs[i].toCharArray(), _WIDTH >> 1, y0Menu + i * dyMenu, Graphics.HCENTER | Graphics.VCENTER);

				}

				drawBack(g, smallFont);

			} catch (Exception e) {
				drawErrorScreen(g);
			}
			break;
		case FinalData.HIGH_SCORES_VIEW:

			try {

				FinalFonts.bigCustomFont.drawString(g, menuOptionLabels[currentMenuOption].toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);
				String[] nicks = IsoRace.cfg_nicks;

				int[] scores = IsoRace.cfg_scores;
				int x = 0;
				// Nine rows, each placed by the += inside the call, heightFont - 3 below the last,
				// so the first row lands at 23 + heightFont - 3; nicks and scores need at least
				// nine entries.
				for (int i = 0; i < liczbaNickow; ++i) {

					// Rank numbers are right-aligned at x, one pixel left of the nick; rows 0 and
					// 3 use x 20, the others 21.
					switch (i) {
					case 0:
						x = 20;
						break;
					case 3:
						x = 20;
						break;
						default: x = 21;
					}
					
					smallFont.drawString(g, ((i + 1) + ".").toCharArray(), x, yNicks += smallFont.heightFont + dyRecords, Graphics.RIGHT
							| Graphics.TOP);
					smallFont.drawString(g, nicks[i].toCharArray(), x + 1, yNicks, Graphics.LEFT | Graphics.TOP);
					smallFont.drawString(g, (kropki + scores[i]).toCharArray(), x0scores, yNicks, Graphics.LEFT | Graphics.TOP);
				}

				drawBack(g, smallFont);
			} catch (Exception e) {
				drawErrorScreen(g);
			}
			break;
		case FinalData.ABOUT_VIEW:

			try {

				FinalFonts.bigCustomFont.drawString(g, menuOptionLabels[currentMenuOption].toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);

				drawScrollFrame(g, _WIDTH / 2, yAboutView, aboutViewHeight, Graphics.HCENTER | Graphics.TOP, smallFont, heightFontCorrection);

				drawBack(g, smallFont);
			} catch (Exception e) {
				drawErrorScreen(g);
			}

			break;


		case FinalData.GAME_MODE_VIEW:
			
			CustomFont fontGameMode = null;
			CustomFont fontGameModeShadow = null;

			try {
				
				FinalFonts.bigCustomFont.drawString(g, menuOptionLabels[currentMenuOption].toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);
				drawFlamesMark(g, y0Menu, dyMenu, selectedOption);
				
			} catch (Exception e) {
				
			}
			// The highlighted and shadow fonts for the mode names are chosen per language; English
			// keeps the medium fonts.
			switch (IsoRace.cfg_lang) {
			case 0: // English
				fontGameMode = font;
				fontGameModeShadow = shadowfont;
				break;
			case 1: // Polish
				fontGameMode = FinalFonts.smallCustomFont;
				fontGameModeShadow = FinalFonts.smallShadowCustomFont;
				break;
			case 2: // Italian
				fontGameMode = FinalFonts.medium2CustomFont;
				fontGameModeShadow =  FinalFonts.medium2ShadowCustomFont;
				break;
			case 3: // Spanish
				fontGameMode = FinalFonts.medium2CustomFont;
				fontGameModeShadow =  FinalFonts.medium2ShadowCustomFont;
				break;
				
			case 4: // French
				fontGameMode = FinalFonts.medium2CustomFont;
				fontGameModeShadow =  FinalFonts.medium2ShadowCustomFont;
				break;
			}

			try {

				for (int i = 0; i < gameModes.length; i++) {

					if (i == selectedOption) {
						fontGameMode
						.drawString(g, gameModes[i].toCharArray(),  _WIDTH >> 1, y0Menu + i * dyMenu, Graphics.HCENTER | Graphics.VCENTER);
	
					} else {
						
						fontGameModeShadow.drawString(g, gameModes[i].toCharArray(),  _WIDTH >> 1, y0Menu + i * dyMenu, Graphics.HCENTER | Graphics.VCENTER);
					}

				}


				drawBackCont(g, smallFont);
			} catch (Exception e) {
				drawErrorScreen(g);
			}

			break;
		case FinalData.SELECT_TRACK_VIEW:

			int xPt = 0;
			int dyTextArrow = 1;
			int dyTitle = 0;
			CustomFont fontTitle = FinalFonts.mediumCustomFont;
			int tileWidth = 10;
			int tileHeight = 10;
			int tileHalfWidth = tileWidth / 2;
			int tileHalfHeight =tileHeight / 2;
			
			// Language-specific offsets for the track label and title.
			switch (IsoRace.cfg_lang) {
			case 0: // English
				dyTextArrow = 1;
				dyTitle = 0;
				break;
			case 1: // Polish
				dyTextArrow = 0;
				dyTitle = 0;
				break;
			case 2: // Italian
				dyTextArrow = 1;
				dyTitle = 0;
				break;
			case 4: // French
				dyTextArrow = 0;
				dyTitle = 0;
				break;
			default:
				dyTextArrow = 1;
				dyTitle = 0;
			}
			int yPt = 40;
			
			int xArrow = 20;
			int yArrow = 125;
			
			try {
			
				// the French title is split into two lines
				if (IsoRace.cfg_lang == 4){
					fontTitle.drawString(g, IsoRace.getString("m_ch_lap0").toCharArray(), _WIDTH >> 1, yTitle + dyTitle, Graphics.HCENTER | Graphics.BOTTOM);
					fontTitle.drawString(g, IsoRace.getString("m_ch_lap1").toCharArray(), _WIDTH >> 1, yTitle + 2 * fontTitle.heightFont / 3 + dyTitle, Graphics.HCENTER | Graphics.BOTTOM);
	
				}
				else{

					fontTitle.drawString(g, IsoRace.getString("m_ch_lap").toCharArray(), _WIDTH >> 1, yTitle + dyTitle, Graphics.HCENTER | Graphics.BOTTOM);
				}
				// The select bar sits behind the track label, one pixel below the arrows' centre.
				g.drawImage(ImageSet.getMenuImage(FinalData.img_selectbar), _WIDTH >> 1, yArrow + 1, Graphics.HCENTER | Graphics.VCENTER);
				String track = IsoRace.getString("track");
				// Tracks are shown numbered from 1, so selectedOption 0 reads as track 1.
				String trackNo = " " + (selectedOption + 1);
				String trackBoth = track + trackNo;
				smallFont.drawString(g,  (trackBoth).toCharArray(), _WIDTH >> 1, yArrow+dyTextArrow, Graphics.HCENTER
						| Graphics.VCENTER);
				
				Image trackLayoutImg = null;
				trackLayoutImg = ImageSet.getMenuImage(FinalData.img_track_yellow);
				
				// The clip is saved because each tile draw narrows it to one tile; it is restored
				// after the loop so later drawing isn't confined to the last tile.
				int xC = g.getClipX();
				int yC = g.getClipY();
				int wC = g.getClipWidth();
				int hC = g.getClipHeight();
				
				// isometric track preview: every row is shifted by half a tile
				for (int ptMapY = 0; ptMapY < trackLayout.length; ptMapY++) {
					
					// Centres the grid: 20 columns on a 240-wide screen start at 120 - 20 * 9 / 2
					// = 30.
					xPt = _WIDTH / 2 - trackLayout[0].length* (tileWidth-1)/ 2;
					  
					// Even rows move left by half a tile, 5 pixels, giving the staggered isometric
					// layout.
					if (ptMapY % 2 == 0 && ptMapY != 1) {
						xPt -= tileHalfWidth;
					}
					   
					for (int ptMapX = 0; ptMapX < trackLayout[0].length; ptMapX++) {
		
						int tileValue = trackLayout[ptMapY][ptMapX];
						// The clip keeps one 10 by 10 tile visible while the strip image is
						// shifted left by tileValue tiles, so a value of 3 draws the image at xPt
						// - 30 and shows its fourth column.
						g.setClip(xPt, yPt, tileWidth, tileHeight);
						g.drawImage(trackLayoutImg, xPt - tileValue * tileWidth, yPt, Graphics.LEFT | Graphics.TOP);
		
						xPt += tileWidth;
					}
					// Rows step down half a tile, so neighbouring rows overlap.
					yPt = yPt + tileHalfHeight;
				}
				g.setClip(xC, yC, wC, hC);
				
				yPt = 90;
				if (selectedOption > IsoRace.cfg_unlockedTrack){
				}
				if (selectedOption == 0) {
					selectedArrowsSprite.setFrame(0);
				} else {
					selectedArrowsSprite.setFrame(0);
				}
				// The left arrow sits 20 pixels from the left edge, and a mirrored copy the same
				// distance from the right edge.
				selectedArrowsSprite.setPosition(xArrow, yArrow);
				selectedArrowsSprite.paint(g, Sprite.TRANS_NONE);

				if (selectedOption == FinalData.trackNames.length - 1) {
					selectedArrowsSprite.setFrame(0);
				} else {
					selectedArrowsSprite.setFrame(0);
				}
				selectedArrowsSprite.setPosition(_WIDTH - xArrow, yArrow);
				selectedArrowsSprite.paint(g, Sprite.TRANS_MIRROR);
				drawBackCont(g, smallFont);
			} catch (Exception e) {
				drawErrorScreen(g);
			}

			break;
		case FinalData.SELECT_CAR_VIEW:

			drawSelectCarView(g);

			break;

		case FinalData.EXIT_VIEW:
			// Gap below the exit title, 30 for Polish and French and 40 otherwise.
			int dyExit = 0;

			switch (IsoRace.cfg_lang) {
			case 1: // Polish
				dyExit = 30;
				break;
				case 4: // French
					dyExit = 30;
					break;
				default:
					dyExit = 40;
					break;

			}
			CustomFont fontExit = FinalFonts.smallCustomFont;
			try {

				FinalFonts.bigCustomFont.drawString(g, (IsoRace.getString("m_exitgame")).toCharArray(), _WIDTH >> 1, yExit, Graphics.HCENTER | Graphics.BOTTOM);
				// yExit accumulates, so the second confirmation line sits one font height plus 2
				// below the first.
				fontExit.drawString(g, (IsoRace.getString("m_quit_confirm_1")).toCharArray(), _WIDTH >> 1, yExit += dyExit, Graphics.HCENTER | Graphics.TOP);
				fontExit.drawString(g, (IsoRace.getString("m_quit_confirm_2")).toCharArray(), _WIDTH >> 1, yExit += fontExit.heightFont + 2, Graphics.HCENTER | Graphics.TOP);

				drawYesNo(g, smallFont);

			} catch (Exception e) {
			}
			break;
		case FinalData.ENTER_NEW_RECORD:

			// The trophy is centred on the screen behind the record texts.
			g.drawImage(ImageSet.getMenuImage(FinalData.img_puchar),
					(_WIDTH - ImageSet.getMenuImage(FinalData.img_puchar).getWidth()) / 2,
					(_HEIGHT - ImageSet.getMenuImage(FinalData.img_puchar).getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

			try {

				FinalFonts.bigCustomFont.drawString(g, (IsoRace.getString("n_record")).toCharArray(), _WIDTH >> 1, yNewRecord, Graphics.HCENTER | Graphics.BOTTOM);

				FinalFonts.smallCustomFont.drawString(g, (IsoRace.getString("congratulations")).toCharArray(), _WIDTH >> 1, yNewRecord += dyNewRecord[0], Graphics.HCENTER
						| Graphics.TOP);
				FinalFonts.smallCustomFont.drawString(g, (IsoRace.getString("enter_name")).toCharArray(), _WIDTH >> 1, yNewRecord += dyNewRecord[1], Graphics.HCENTER | Graphics.TOP);

			} catch (Exception e) {
			}
			// The nick is drawn outside the try blocks, so it appears even when the text strings
			// fail.
			FinalFonts.mediumCustomFont.drawString(g, playerNick, _WIDTH >> 1, yNewRecord += dyNewRecord[2], Graphics.HCENTER | Graphics.TOP);
			
			g.drawImage(ImageSet.getMenuImage(FinalData.img_line), _WIDTH >> 1, yNewRecord + dyNewRecord[3], Graphics.HCENTER | Graphics.BOTTOM);
			try {

				FinalFonts.mediumCustomFont.drawString(g, (IsoRace.getString("t_score") + " " + CarInteraction.playerScore).toCharArray(), _WIDTH >> 1, yNewRecord += dyNewRecord[4], Graphics.HCENTER
						| Graphics.TOP);

				smallFont.drawString(g, (IsoRace.getString("t_delete")).toCharArray(), 5, _HEIGHT - 3, Graphics.BOTTOM | Graphics.LEFT);

				smallFont.drawString(g, (IsoRace.getString("t_ok")).toCharArray(), _WIDTH - 5, _HEIGHT - 3, Graphics.BOTTOM | Graphics.RIGHT);
			} catch (Exception e) {
			}
			
			break;
		}

		// Lets keyPressed accept the next key only once a frame has been painted.
		keysBlocked = false;

	}
	/**
	 * The parameter holds a game action, or the raw key code when the key has none.
	 */
	private void checkInput(int keyPressed) {
		
		if (keyPressed != Canvas.KEY_NUM0) {
			keyCode = keyPressed;
		}
	
		switch (currentView) {
		case FinalData.MAIN_MENU_VIEW:

			if (keyPressed == Canvas.UP || keyPressed == Canvas.KEY_NUM2) {
				// Wraps from the top visible entry to the last one; with begMenuIndex 1, pressing
				// up on entry 1 gives 0, below 1, so the cursor goes to 7.
				currentMenuOption--;
				if (currentMenuOption < begMenuIndex)
					currentMenuOption = (byte) (menuOptionLabels.length - 1);
			}

			if (keyPressed == Canvas.DOWN || keyPressed == Canvas.KEY_NUM8) {
				currentMenuOption++;
				if (currentMenuOption == menuOptionLabels.length)
					currentMenuOption = begMenuIndex;
			}

			if (keyPressed == Canvas.FIRE || keyPressed == Canvas.KEY_NUM5) {

				// The label index picks the target view through FinalData.mainMenuViews.
				openView(FinalData.mainMenuViews[currentMenuOption]);

			}

			break;
			
		case FinalData.SETTINGS_VIEW:

			if (keyPressed == Canvas.UP || keyPressed == Canvas.KEY_NUM2) {
				selectedOption--;

				if (selectedOption < 0) {
					selectedOption = (byte) (settings.length - 1);
				}
			}
			if (keyPressed == Canvas.DOWN || keyPressed == Canvas.KEY_NUM8) {
				selectedOption++;

				if (selectedOption > settings.length - 1) {
					selectedOption = 0;
				}
			}
			if (keyPressed == Canvas.FIRE || keyPressed == Canvas.KEY_NUM5) {
				// music and sound effects exclude each other
		
				if (selectedOption == 0) {

					if (IsoRace.cfg_music){
								IsoRace.cfg_music = false;
								sound.stopMenuMusic();
								sound.closeMenuMusic();
					}
					else {
						if (IsoRace.cfg_sound){
							IsoRace.cfg_sound = false;
							sound.stopItemSound();
							sound.closeItemSound();
									
						}
						// The music is loaded before it is played, and the flag is set between the
						// two calls.
						sound.loadMenuMusic();
						IsoRace.cfg_music = true;
						sound.playMenuMusic();
					}

				}
				else
				if (selectedOption == 1) {

					if (IsoRace.cfg_sound){
								IsoRace.cfg_sound = false;
								sound.stopItemSound();
								sound.closeItemSound();
					}
					else {
						if (IsoRace.cfg_music){
							IsoRace.cfg_music = false;
							sound.stopMenuMusic();
							sound.closeMenuMusic();
						}
						sound.loadItemSound();
						IsoRace.cfg_sound = true;
						sound.playItemSound();
					}

				}
			
				if (selectedOption == 2) {

					if (IsoRace.cfg_vibration)
						IsoRace.cfg_vibration = false;
					else{
						IsoRace.cfg_vibration = true;
						// A short vibration confirms that vibration was switched on.
						mainMidlet.makeVibra(300);

					}

				}
				

			}
			// The left soft key or '*' returns to the main menu from each sub-view.
			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);

			break;

		case FinalData.HELP_VIEW:

			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);
			else
				scrollHandler(keyPressed);

			break;

		case FinalData.LANGUAGES_VIEW:

			if (keyPressed == Canvas.UP || keyPressed == Canvas.KEY_NUM2) {
				selectedOption--;

				if (selectedOption < 0) {
					selectedOption = (byte) (langs.length - 1);
				}
			}
			if (keyPressed == Canvas.DOWN || keyPressed == Canvas.KEY_NUM8) {
				selectedOption++;

				if (selectedOption > langs.length - 1) {
					selectedOption = 0;
				}
			}
			if (keyPressed == Canvas.FIRE || keyPressed == Canvas.KEY_NUM5) {

				// The new bundle must be loaded before initLanguage reads its strings; storing
				// cfg_lang also switches paint's language-specific fonts and offsets.
				mainMidlet.getBoundleFile("/text/app_" + FinalData.LANG_CODES[selectedOption] + ".txt.JUTF");
				IsoRace.cfg_lang = selectedOption;

				initLanguage(IsoRace.cfg_lang);
			}

			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);

			break;

		case FinalData.ABOUT_VIEW:

			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);

			break;

		case FinalData.EXIT_VIEW:

			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);
			if (keyPressed == IsoRace.R_FUNCTION || keyPressed == '#')
				mainMidlet.destroyApp(true);

			break;

	
		case FinalData.HIGH_SCORES_VIEW:

			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);

			break;
		case FinalData.GAME_MODE_VIEW:

			if (keyPressed == Canvas.UP || keyPressed == Canvas.KEY_NUM2) {
				selectedOption--;
				if (selectedOption < 0) {
					selectedOption = 1;
				}
			}
			if (keyPressed == Canvas.DOWN || keyPressed == Canvas.KEY_NUM8) {
				selectedOption++;

				if (selectedOption > 1) {
					selectedOption = 0;
				}
			}
			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.MAIN_MENU_VIEW);
			// Both modes continue to car selection; the choice stays in cfg_game_mode for the car
			// view to act on.
			if (keyPressed == Canvas.FIRE || keyPressed == IsoRace.R_FUNCTION || keyPressed == '#' || keyPressed == Canvas.KEY_NUM5) {
				switch (selectedOption){

				case FinalData.MODE_SINGLE_GAME:
					IsoRace.cfg_game_mode = FinalData.MODE_SINGLE_GAME;
					openView(FinalData.SELECT_CAR_VIEW);
					break;
				case FinalData.MODE_CHAMPIONSHIP:
					IsoRace.cfg_game_mode = FinalData.MODE_CHAMPIONSHIP;
					openView(FinalData.SELECT_CAR_VIEW);
					break;
				}
			}
			break;
		case FinalData.SELECT_TRACK_VIEW:

			if (keyPressed == Canvas.RIGHT || keyPressed == Canvas.KEY_NUM6) {

				selectedOption++;

				// Track selection wraps at both ends of FinalData.trackNames and reloads the
				// preview each time.
				if (selectedOption > FinalData.trackNames.length - 1) {
					selectedOption = 0;
				}
				trackLayout = FinalData.trackShapes(selectedOption);
			}

			if (keyPressed == Canvas.LEFT || keyPressed == Canvas.KEY_NUM4) {
				selectedOption--;

				if (selectedOption < 0) {
					selectedOption = (byte) (FinalData.trackNames.length - 1);
				}

				trackLayout = FinalData.trackShapes(selectedOption);
			}

			// Going back from the track list returns to the mode view.
			if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.GAME_MODE_VIEW);

			/* go to selected track */

			if (keyPressed == IsoRace.R_FUNCTION || keyPressed == '#' || keyPressed == Canvas.FIRE || keyPressed == Canvas.KEY_NUM5) {
				// Starting a race from here clears the continue flag, so the main menu hides that
				// entry next time it opens.
				IsoRace.currentSelectedTrack = selectedOption;
			
				IsoRace.cfg_kontynuacja = false;
				openView(FinalData.RACE);
			}


			break;
		case FinalData.SELECT_CAR_VIEW:

			// Car selection wraps between 0 and 3; the else-if chain acts on at most one branch
			// per key.
			if (keyPressed == Canvas.RIGHT || keyPressed == Canvas.KEY_NUM6) {

				selectedOption++;

				if (selectedOption > 3) {
					selectedOption = 0;
				}
			}

			else if (keyPressed == Canvas.LEFT || keyPressed == Canvas.KEY_NUM4) {
				selectedOption--;

				if (selectedOption < 0) {
					selectedOption = 3;
				}

			}

			else if (keyPressed == IsoRace.L_FUNCTION || keyPressed == '*')
				openView(FinalData.GAME_MODE_VIEW);

			else
			if (keyPressed == IsoRace.R_FUNCTION || keyPressed == '#' || keyPressed == Canvas.FIRE || keyPressed == Canvas.KEY_NUM5) {
				IsoRace.selectedCar = selectedOption;
				System.out.println("  selected Car = " + IsoRace.selectedCar);
				// Championship skips track selection and starts at track 0, while single game goes
				// on to pick a track.
				if (IsoRace.cfg_game_mode == FinalData.MODE_CHAMPIONSHIP){
					// championship starts straight from the first track
					IsoRace.cfg_kontynuacja = false;
	
					IsoRace.championshipTrack = 0;
	
					IsoRace.currentSelectedTrack = 0;
					
					openView(FinalData.RACE);
				}
				else
				if (IsoRace.cfg_game_mode == FinalData.MODE_SINGLE_GAME){
					openView(FinalData.SELECT_TRACK_VIEW);
				}

			}
			
		break;

	}

	// Clears the pending key so it is not handled twice.
	keyPressed = -999;

}

/**
 * Each call makes a new thread; an older one leaves its loop at its next check because the field
 * no longer points to it.
 */
public synchronized void start() {
	animationThread = new Thread(this);
	animationThread.start();
}

public synchronized void stop() {
	animationThread = null;
}

/**
 * Besides repainting, the loop moves from the splash to the main menu once 3000 ms have passed.
 */
public void run() {

	long startTime = 0, endTime = 0;

	while (animationThread == Thread.currentThread()) {

		if (currentView == FinalData.SPLASH_SCREEN_VIEW && (System.currentTimeMillis() - showCoverScreenTime > 3000L)) {
			openView(FinalData.MAIN_MENU_VIEW);

		}

		startTime = System.currentTimeMillis();

		// serviceRepaints finishes any pending paint before the next one is requested, so frames
		// don't pile up.
		serviceRepaints();
		repaint();

		endTime = System.currentTimeMillis();

		// keep roughly 25 ms per frame
		try {
			// Tops each frame up to 25 ms: a frame that took 10 ms waits 15 ms, and one that took
			// 25 ms or more waits 2 ms so other threads still run.
			if (endTime - startTime < 25) {
				synchronized (this) {
					wait(25 - (endTime - startTime));
				}
			} else
				synchronized (this) {
					wait(2);
				}
		} catch (InterruptedException ie) {
		}

	}

}

/**
 * Wraps the whole text once when the view opens and starts scrolling from the top line.
 */
private void initScrollHandler(String line, int width, CustomFont fontMetric) {
	wrappedText.removeAllElements();
	wrappedText = wrap(line, width, fontMetric);
	scroolingHandler = true;
	lastLine = false;
	startLineDraw = 0;
}

/**
 * An up arrow is shown when scrolled past the top. Lines from startLineDraw are drawn heightFont +
 * 1 + heightFontCorrection apart, and drawing stops at the first line whose y passes heightText
 * while more follow; that sets lastLine false and adds a down arrow. Reaching the end sets
 * lastLine true, which stops scrollHandler scrolling down.
 */
private void drawScrollFrame(Graphics g, int x, int y, int heightText, int aligment, CustomFont text, int heightFontCorrection) {

	menuArrowsSprite.nextFrame();

	int startTmpY = y;

	if (startLineDraw > 0) {
		menuArrowsSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
		menuArrowsSprite.setPosition(_WIDTH >> 1, y);

		menuArrowsSprite.paint(g);
	}

	for (int i = startLineDraw, size = wrappedText.size(); i < size; i++) {
		y += text.heightFont + 1 + heightFontCorrection;
		text.drawString(g, (wrappedText.elementAt(i).toString()).toCharArray(), x, y, aligment);

		// The startTmpY terms cancel, so y is compared with heightText directly: from y 30 with
		// 6-pixel steps, drawing stops at 126, which passes 120.
		if (y + startTmpY > startTmpY + heightText && i < size - 1) {
			lastLine = false;
			menuArrowsSprite.setTransform(Sprite.TRANS_MIRROR_ROT90);

			menuArrowsSprite.setPosition(_WIDTH >> 1, y + 20);
			menuArrowsSprite.paint(g);
			return;
		}
	}
	lastLine = true;
}

/**
 * Adds up character widths and records the last space seen. When the width passes rWidth, the
 * buffer is cut back to that space and scanning resumes from it, so whole words move to the next
 * line. A '^' ends the line at once. An empty text yields one empty line.
 */
public Vector wrap(String text, int rWidth, CustomFont ff) {
	Vector lines = new Vector();
	StringBuffer sb = new StringBuffer();
	int usedWidth = 0;

	int lastExceedIndex = 0, spaceIndex = 0;
	char c = ' ';
	int i = 0;
	int textLength = text.length();
	while (i < textLength) {
		c = text.charAt(i);
		if (c != ' ' && c != '^')
			usedWidth += ff.charSize(c);

		if (c == ' ') {
			lastExceedIndex = i;
			spaceIndex = sb.length();
		}
		i++;
		// '^' forces a line break
		if (c == '^') {
			usedWidth = 0;
			lines.addElement(sb.toString().trim());
			sb = new StringBuffer();
			continue;
		}
		sb.append(c);
		// the about text is not wrapped by width
		if (usedWidth > rWidth && currentView != FinalData.ABOUT_VIEW) {
			usedWidth = 0;
			i = lastExceedIndex;
			sb.setLength(spaceIndex);
			lines.addElement(sb);
			sb = new StringBuffer();
		}
	}

	lines.addElement(sb.toString().trim());
	return lines;
}

/**
 * Scrolling up stops at the first line; scrolling down stops once drawScrollFrame has shown the
 * last line.
 */
private void scrollHandler(int kod) {

	if (scroolingHandler) {
		if (((kod == Canvas.KEY_NUM2) || Canvas.UP == kod) && (startLineDraw > 0)) {
			startLineDraw--;
		}
		if (((kod == Canvas.KEY_NUM8) || Canvas.DOWN == kod) && !lastLine) {
			startLineDraw++;
		}
	}
}

//
// select a car handler
//
private void drawSelectCarView(Graphics g) {

	// selectedOption 0..3 picks the car image, in the same order as chooseCarNames.
	Image carImage = null;
	try {
		if (selectedOption == 0) {
			carImage = ImageSet.getMenuImage(FinalData.img_menu_graycar);
		} else if (selectedOption == 1) {
			carImage = ImageSet.getMenuImage(FinalData.img_menu_greencar);
		} else if (selectedOption == 2) {
			carImage = ImageSet.getMenuImage(FinalData.img_menu_redcar);
		} else if (selectedOption == 3) {
			carImage = ImageSet.getMenuImage(FinalData.img_menu_yellowcar);
		}
	} catch (Exception e) {
	}
	// Scale factors for the three bars; scDRIVE is set to 6 below before use.
	int scSPEED=2, scACC=10, scDRIVE=20,div=1,dist=1;
	int yTitle = 1;
	int yFlames = 1;
	int dy = 0;
	int shiftY = 0;
	scDRIVE = 6;
	
	CustomFont fontToCarNames, fontToParams, fontToOpt;
	fontToCarNames = FinalFonts.smallCustomFont;

	fontToParams = FinalFonts.smallestCustomFont;
	fontToOpt = FinalFonts.smallestCustomFont;
	yFlames =0 ;
	yTitle = 25;
	int yCarImage = 32;
	int yArrows = 97;
	int yParams = 115;
	
	int paramFactor = 2;
	dy =  FinalFonts.smallCustomFont.heightFont -5;
	shiftY = 0;
     
	// Labels start at _WIDTH / div and bars at dist; on a 240-wide screen in English, labels sit
	// at 20 and bars at 90.
	switch (IsoRace.cfg_lang) {
	case 0: // English
		div = 12;
		dist =  9*_WIDTH / 24;
		break;
	case 2: // Italian
		div = 20;
		dist =  9*_WIDTH / 24;
		break;
	case 3: // Spanish
		div = 20;
		dist =  11*_WIDTH / 24;
		break;
	case 4: // French
		div = 20;
		dist =  13*_WIDTH / 24;
		break;
	default:
		div = 20;
		dist =  13*_WIDTH / 24;
	}

	// The title font is chosen by language, smaller for longer translations.
	switch (IsoRace.cfg_lang) {
	case 0: // English
		FinalFonts.bigCustomFont.drawString(g, (IsoRace.getString("m_ch_car")).toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);
		
		break;
	case 1: // Polish
		FinalFonts.medium2CustomFont.drawString(g, (IsoRace.getString("m_ch_car")).toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);
		
		break;
	case 2: // Italian
		FinalFonts.medium2CustomFont.drawString(g, (IsoRace.getString("m_ch_car")).toCharArray(), _WIDTH >> 1, yTitle, Graphics.HCENTER | Graphics.BOTTOM);
		
		break;
	case 3: // Spanish
		FinalFonts.smallCustomFont.drawString(g, (IsoRace.getString("m_ch_car")).toCharArray(), _WIDTH >> 1, yTitle- FinalFonts.smallCustomFont.heightFont/4, Graphics.HCENTER | Graphics.BOTTOM);
	case 4: // French
		FinalFonts.smallCustomFont.drawString(g, (IsoRace.getString("m_ch_car")).toCharArray(), _WIDTH >> 1, yTitle- FinalFonts.smallCustomFont.heightFont/4, Graphics.HCENTER | Graphics.BOTTOM);
		
		break;
	}

	try {
		g.drawImage(carImage, _WIDTH >> 1, yCarImage, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_selectbar), _WIDTH >> 1, yArrows + 1, Graphics.HCENTER | Graphics.VCENTER);
		fontToCarNames.drawString(g, chooseCarNames[selectedOption].toCharArray(), _WIDTH / 2, yArrows, Graphics.HCENTER | Graphics.VCENTER);

	} catch (Exception e) {
		drawErrorScreen(g);

	}

	if (selectedOption == 0) {
		selectedArrowsSprite.setFrame(0);
	} else {
		selectedArrowsSprite.setFrame(0);
	}
	// The arrows sit one twelfth of the width in from each edge, the right one mirrored.
	selectedArrowsSprite.setPosition(_WIDTH / 12, yArrows);
	selectedArrowsSprite.paint(g, Sprite.TRANS_NONE);

	if (selectedOption == 3) {
		selectedArrowsSprite.setFrame(0);
	} else {
		selectedArrowsSprite.setFrame(0);
	}
	selectedArrowsSprite.setPosition(_WIDTH - _WIDTH / 12, yArrows);
	selectedArrowsSprite.paint(g, Sprite.TRANS_MIRROR);
	
	fontToParams.drawString(g, (IsoRace.getString("t_speed")).toCharArray(), _WIDTH / div, yParams+5, Graphics.BOTTOM | Graphics.LEFT);
	fontToParams.drawString(g, (IsoRace.getString("t_boots")).toCharArray(), _WIDTH / div, yParams+dy+5, Graphics.BOTTOM | Graphics.LEFT);
	fontToParams.drawString(g, (IsoRace.getString("t_drive")).toCharArray(), _WIDTH / div, yParams+2*dy+5, Graphics.BOTTOM | Graphics.LEFT);
	
	int clipX = g.getClipX();
	int clipY = g.getClipY();
	int clipW = g.getClipWidth();
	int clipH = g.getClipHeight();

	g.drawImage(ImageSet.getMenuImage(FinalData.img_line), _WIDTH / div, yParams+5-shiftY, Graphics.BOTTOM | Graphics.LEFT);
	g.drawImage(ImageSet.getMenuImage(FinalData.img_line), _WIDTH / div, yParams+dy+5 -shiftY, Graphics.BOTTOM | Graphics.LEFT);
    g.drawImage(ImageSet.getMenuImage(FinalData.img_line), _WIDTH / div, yParams+2*dy+5-shiftY, Graphics.BOTTOM | Graphics.LEFT);

	// the power bars are clipped to the length of each car parameter
	g.setClip(dist, yParams - shiftY, (MathFP.toInt(FinalData.CARS_SPEED[selectedOption]) - 60) * scSPEED / paramFactor, 5);
	// Speed bar width is (speed - 60) * 2 / 2, so a speed of 100 shows 40 pixels of the bar.
	g.drawImage(ImageSet.getMenuImage(FinalData.img_powerbar), dist, yParams - shiftY, Graphics.LEFT | Graphics.TOP);
	// The acceleration bar shows value / 20 of the bar image, e.g. half of it for a value of 10.
	g.setClip(dist, yParams + dy - shiftY, FinalData.CARS_ACCELERATION_FOR_MENU[selectedOption]
			* ImageSet.getMenuImage(FinalData.img_powerbar).getWidth() / (scACC * paramFactor), 5);
	g.drawImage(ImageSet.getMenuImage(FinalData.img_powerbar), dist, yParams + dy - shiftY, Graphics.LEFT | Graphics.TOP);
	// The handling bar is (95 - turn sensitivity) * 6 / 2 wide, so 75 gives 60 pixels; lower
	// sensitivity shows a longer bar.
	g.setClip(dist, yParams + 2 * dy - shiftY, (95 - FinalData.CARS_TURN_SENSITIVE[selectedOption]) * scDRIVE / paramFactor, 5);
	g.drawImage(ImageSet.getMenuImage(FinalData.img_powerbar), dist, yParams + 2 * dy - shiftY, Graphics.LEFT | Graphics.TOP);
	// The saved clip is restored so the soft-key labels aren't cut off.
	g.setClip(clipX, clipY, clipW, clipH);

	drawBackCont(g, fontToOpt);
}

/**
 * Ignores keys until the next paint clears keysBlocked. In the new-record view the raw code goes
 * to the name editor first, and the key still goes through checkInput, which has no case for that
 * view.
 */
protected void keyPressed(int code) {

	if (keysBlocked)
		return;

	if (currentView == FinalData.ENTER_NEW_RECORD)
		enterNickName(code);

	try {
		// getGameAction throws for a code that is not a valid key, so the raw code is used
		// instead.
		keyPressed = getGameAction(code);
	} catch (Exception e) {
		keyPressed = code;
	}

	// Keys with no game action give 0; the raw code is kept so soft keys, '*' and '#' can be
	// matched in checkInput.
	if (keyPressed == 0) {
		keyPressed = code;
	}

	checkInput(keyPressed);

	keysBlocked = true;

}

/**
 * Drops any pending key on release.
 */
protected void keyReleased(int code) {

	keyPressed = -999;

}

/**
 * Each array index must line up with what it drives: the main-menu view table, the language codes
 * and the settings rows.
 */
private void initLanguage(byte lang) {

	menuOptionLabels[0] = (IsoRace.getString("m_continuation"));
	menuOptionLabels[1] = (IsoRace.getString("m_newgame"));
	menuOptionLabels[2] = (IsoRace.getString("m_settings"));

	menuOptionLabels[3] = (IsoRace.getString("m_help"));
	menuOptionLabels[4] = (IsoRace.getString("m_lang"));
	menuOptionLabels[5] = (IsoRace.getString("m_scores"));
	menuOptionLabels[6] = (IsoRace.getString("m_about"));
	menuOptionLabels[7] = (IsoRace.getString("m_exit"));

	gameModes[0] = (IsoRace.getString("mode_single"));
	gameModes[1] = (IsoRace.getString("mode_chap"));

	langs[0] = (IsoRace.getString("lang_en"));
	langs[1] = (IsoRace.getString("lang_pl"));
	langs[2] = (IsoRace.getString("lang_it"));
	
	langs[3] = (IsoRace.getString("lang_sp"));
	langs[4] = (IsoRace.getString("lang_fr"));
	
	settings[0] = (IsoRace.getString("op_music"));
	settings[1] = (IsoRace.getString("op_sound"));
	settings[2] = (IsoRace.getString("op_vibration"));

}

/**
 * Multi-tap entry for the record name. A different digit key moves to the next slot, stopping at
 * the last one. The same key within 1000 ms cycles its letters in place, while after that it moves
 * to the next slot. From a fresh start the first digit press moves to slot 1, so slot 0 stays
 * blank and is trimmed on save.
 */
private void enterNickName(int code) {
	int deltaTime = 1000;
	boolean delete = false;
	if (code >= Canvas.KEY_NUM2 && code <= Canvas.KEY_NUM9) {

		// SMS MULTI TAP
		if (lastPressedKeyCode != code) {
			pressedKeyItem = -1;
			if (nickLetterIndex < playerNick.length - 1)
				++nickLetterIndex;

		} else if (lastPressedKeyCode == code) {
			// double press same key
			if (delete){
				nickLetterIndex++;
				pressedKeyItem=-1;
			delete = false;
		}
			if (System.currentTimeMillis() - lastTimePressedKey > deltaTime && nickLetterIndex < playerNick.length - 1) {
				// first letter of next key;
				++nickLetterIndex;
				pressedKeyItem = -1;

			}
		}

		// Keys 2 to 6 and 8 cycle through three letters and keys 7 and 9 through four, reading
		// SMS_KEYS[code - KEY_NUM2]; three quick presses of 2 give items 0, 1 and 2, and a fourth
		// wraps to 0.
		switch (code) {

		case Canvas.KEY_NUM0:
			playerNick[nickLetterIndex] = ' ';
			break;
		case Canvas.KEY_NUM2:

			pressedKeyItem++;
			if (pressedKeyItem > 2)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[0].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM3:

			pressedKeyItem++;
			if (pressedKeyItem > 2)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[1].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM4:

			pressedKeyItem++;
			if (pressedKeyItem > 2)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[2].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM5:

			pressedKeyItem++;
			if (pressedKeyItem > 2)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[3].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM6:

			pressedKeyItem++;
			if (pressedKeyItem > 2)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[4].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM7:

			pressedKeyItem++;
			if (pressedKeyItem > 3)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[5].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM8:

			pressedKeyItem++;
			if (pressedKeyItem > 2)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[6].toCharArray()[pressedKeyItem];
			break;
		case Canvas.KEY_NUM9:

			pressedKeyItem++;
			if (pressedKeyItem > 3)
				pressedKeyItem = 0;
			playerNick[nickLetterIndex] = FinalData.SMS_KEYS[7].toCharArray()[pressedKeyItem];
			break;

		}

		lastPressedKeyCode = code;
		lastTimePressedKey = System.currentTimeMillis();
	}

	// Blanks the current slot and steps back, clamped at 0. Resetting the time means the next
	// press of the same key counts as timed out and moves forward again: delete at slot 3 leaves
	// the cursor at 2, and the next press writes into slot 3.
	if (code == IsoRace.L_FUNCTION) {
		// delete the last letter
		if (nickLetterIndex >= 0) {
			playerNick[nickLetterIndex] = ' ';
			nickLetterIndex--;
			if (nickLetterIndex < 0)
				nickLetterIndex = 0;
			lastTimePressedKey = 0;
			delete = true;
		}
	}

	// A name that trims to nothing keeps the view open; otherwise the score is stored, the
	// configuration saved and the main menu reopened.
	if (code == IsoRace.R_FUNCTION) {
		// enter score to Record Table

		if (!"".equals(String.valueOf(playerNick).trim())) { // validate empty
																// String

			mainMidlet.putHighScore(String.valueOf(playerNick).trim(), CarInteraction.playerScore);
			mainMidlet.saveConfiguration(false);
			openView(FinalData.MAIN_MENU_VIEW);
		}
	}

	// Clears the pending key after the name editor has used it.
	keyPressed = -999;

}

}
