/*
 * Holds the game's shared static data: track layout grids chosen by index, resource paths for
 * images, view and state codes, car tuning tables, fixed-point physics and camera constants built
 * with MathFP, graphics anchor combinations and numeric map mask codes. Static fields are
 * initialized once, in the order they appear, when the class is first used, so derived constants
 * such as FP_TILE_WIDTH take the value of TILE_WIDTH set above them. trackShapes builds a fresh
 * grid on each call, while the other arrays are single shared instances, and several fields are
 * not final, so any caller can reassign them.
 */
package game;

import javax.microedition.lcdui.Graphics;

import net.jscience.math.kvm.MathFP;

/**
 * Only static members are declared, so every value is read through the class name.
 */
final public class FinalData {
	// tracks
	public static String[] trackNames = new String[10];
	static {
		// Fills the ten names as "TRACK 1" to "TRACK 10": index i holds the number i + 1, lining
		// up with cases 0 to 9 of trackShapes and the ten entries of trackImagePath.
		for (int i = 0; i < 10; i++) {
			trackNames[i] = "TRACK " + (i + 1);
		}
	}
	/**
	 * Each call allocates a new grid, so a caller may change the returned cells without affecting
	 * later calls or other tracks. Within one grid every row has the same length, but widths
	 * differ between tracks (6, 7 or 10 columns), so callers must read row lengths rather than
	 * assume a fixed size.
	 */
	public static final int[][] trackShapes(int track) {
		// Any index outside 0 to 9, including negatives, falls through to the default grid instead
		// of failing.
		switch (track) {
		// Ten rows of six columns.
		case 0:
			return new int[][] {    { 0, 0, 0, 2, 0, 0 }, { 0, 0, 5, 5, 0, 0 }, { 0, 0, 5, 0, 3, 0 },
			                        { 0, 5, 0, 5, 0, 0 }, { 0, 5, 0, 5, 0, 0 }, { 4, 0, 4, 0, 0, 0 }, { 0, 5, 0, 5, 0, 0 },
			                        { 0, 5, 0, 3, 0, 0 }, { 0, 0, 5, 5, 0, 0 }, { 0, 0, 1, 0, 0, 0 } };
		// Twelve rows of six columns.
		case 1:
			return new int[][] { { 0, 0, 2, 0, 0, 0 }, { 0, 5, 5, 0, 0, 0 }, { 0, 5, 0, 5, 0, 0 },
			                        { 5, 0, 0, 5, 0, 0 }, { 4, 0, 0, 0, 5, 0 }, { 5, 0, 0, 0, 5, 0 },
			                        { 0, 5, 0, 0, 0, 5 }, { 0, 5, 0, 0, 0, 3 }, { 0, 0, 5, 0, 0, 5 },
			                        { 0, 0, 5, 0, 5, 0 }, { 0, 0, 0, 5, 5, 0 }, { 0, 0, 0, 1, 0, 0 } };
		// Ten rows of six columns.
		case 2:
			return new int[][] { { 0, 0, 2, 0, 2, 0 }, { 0, 5, 5, 5, 5, 0 }, { 0, 5, 0, 1, 0, 3 },
			                        { 4, 0, 0, 0, 5, 0 }, { 0, 5, 0, 0, 4, 0 }, { 0, 5, 0, 0, 5, 0 },
			                        { 0, 0, 5, 0, 0, 3 }, { 0, 0, 5, 0, 5, 0 }, { 0, 0, 0, 5, 5, 0 },
			                        { 0, 0, 0, 1, 0, 0 } };
		// Fourteen rows of seven columns.
		case 3:
			return new int[][] { { 0, 0, 0, 0, 2, 0, 0 }, { 0, 0, 0, 5, 5, 0, 0 }, { 0, 0, 0, 5, 0, 5, 0 },
			                        { 0, 0, 5, 0, 0, 5, 0 }, { 0, 0, 5, 0, 0, 0, 5 }, { 0, 5, 0, 0, 2, 0, 3 },
			                        { 0, 5, 0, 0, 5, 5, 5 }, { 5, 0, 0, 5, 0, 1, 0 }, { 4, 0, 0, 5, 0, 0, 0 },
			                        { 5, 0, 4, 0, 0, 0, 0 }, { 0, 5, 0, 5, 0, 0, 0 }, { 0, 5, 0, 3, 0, 0, 0 },
			                        { 0, 0, 5, 5, 0, 0, 0 }, { 0, 0, 1, 0, 0, 0, 0 } };
		// Twelve rows of seven columns, with an all-zero first row.
		case 4:
			return new int[][] { { 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 2, 0, 0, 0 }, { 0, 0, 0, 5, 5, 0, 0 },
			                        { 0, 0, 5, 0, 5, 0, 0 }, { 0, 0, 5, 0, 0, 5, 0 }, { 0, 5, 0, 0, 0, 5, 0 },
			                        { 0, 5, 0, 0, 2, 0, 5 }, { 5, 0, 0, 5, 5, 0, 3 }, { 4, 0, 0, 5, 0, 5, 5 },
			                        { 5, 0, 5, 0, 0, 1, 0 }, { 0, 5, 5, 0, 0, 0, 0 }, { 0, 1, 0, 0, 0, 0, 0 } };
		// Sixteen rows of ten columns, the largest grid here.
		case 5:
			return new int[][] { { 0, 0, 0, 0, 0, 0, 2, 0, 0, 0 }, { 0, 0, 0, 0, 0, 5, 5, 0, 0, 0 },
			                        { 0, 0, 0, 0, 0, 5, 0, 5, 0, 0 }, { 0, 0, 0, 0, 5, 0, 0, 5, 0, 0 },
			                        { 0, 0, 0, 0, 5, 0, 2, 0, 5, 0 }, { 0, 0, 0, 5, 0, 5, 5, 0, 5, 0 },
			                        { 0, 0, 0, 5, 0, 5, 0, 5, 0, 5 }, { 0, 0, 5, 0, 4, 0, 0, 5, 0, 3 },
			                        { 0, 0, 5, 0, 0, 5, 0, 0, 5, 5 }, { 0, 5, 0, 2, 0, 5, 0, 0, 1, 0 },
			                        { 0, 5, 0, 5, 5, 0, 3, 0, 0, 0 }, { 4, 0, 4, 0, 5, 5, 0, 0, 0, 0 },
			                        { 0, 5, 0, 5, 0, 1, 0, 0, 0, 0 }, { 0, 5, 0, 3, 0, 0, 0, 0, 0, 0 },
			                        { 0, 0, 5, 5, 0, 0, 0, 0, 0, 0 }, { 0, 0, 1, 0, 0, 0, 0, 0, 0, 0 } };

		// Fourteen rows of ten columns, with an all-zero last row.
		case 6:
			return new int[][] { { 0, 0, 0, 0, 0, 0, 2, 0, 0, 0 }, { 0, 0, 0, 0, 0, 5, 5, 0, 0, 0 },
			                        { 0, 0, 0, 0, 0, 5, 0, 5, 0, 0 }, { 0, 0, 0, 0, 5, 0, 0, 5, 0, 0 },
			                        { 0, 2, 0, 0, 5, 0, 0, 0, 5, 0 }, { 5, 5, 0, 5, 0, 0, 2, 0, 5, 0 },
			                        { 4, 0, 5, 5, 0, 0, 5, 5, 0, 5 }, { 5, 0, 1, 0, 0, 5, 0, 5, 0, 3 },
			                        { 0, 5, 0, 0, 0, 5, 0, 0, 5, 5 }, { 0, 5, 0, 0, 5, 0, 0, 0, 1, 0 },
			                        { 0, 0, 5, 0, 5, 0, 0, 0, 0, 0 }, { 0, 0, 5, 5, 0, 0, 0, 0, 0, 0 },
			                        { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
		// Fourteen rows of ten columns; the first ten rows are identical to case 6, and the two
		// grids differ only from row index 10 onward.
		case 7:
			return new int[][] { { 0, 0, 0, 0, 0, 0, 2, 0, 0, 0 }, { 0, 0, 0, 0, 0, 5, 5, 0, 0, 0 },
			                        { 0, 0, 0, 0, 0, 5, 0, 5, 0, 0 }, { 0, 0, 0, 0, 5, 0, 0, 5, 0, 0 },
			                        { 0, 2, 0, 0, 5, 0, 0, 0, 5, 0 }, { 5, 5, 0, 5, 0, 0, 2, 0, 5, 0 },
			                        { 4, 0, 5, 5, 0, 0, 5, 5, 0, 5 }, { 5, 0, 1, 0, 0, 5, 0, 5, 0, 3 },
			                        { 0, 5, 0, 0, 0, 5, 0, 0, 5, 5 }, { 0, 5, 0, 0, 5, 0, 0, 0, 1, 0 },
			                        { 0, 0, 5, 0, 4, 0, 0, 0, 0, 0 }, { 0, 0, 5, 0, 3, 0, 0, 0, 0, 0 },
			                        { 0, 0, 0, 5, 5, 0, 0, 0, 0, 0 }, { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 } };
		// Fourteen rows of ten columns.
		case 8:
			return new int[][] { { 0, 0, 0, 0, 0, 0, 2, 0, 0, 0 }, { 0, 0, 2, 0, 0, 5, 5, 0, 0, 0 },
			                        { 0, 0, 5, 5, 0, 5, 0, 5, 0, 0 }, { 0, 4, 0, 5, 5, 0, 0, 5, 0, 0 },
			                        { 0, 0, 5, 0, 1, 0, 0, 0, 3, 0 }, { 0, 0, 5, 0, 0, 0, 0, 5, 0, 0 },
			                        { 0, 0, 0, 3, 0, 0, 0, 5, 0, 0 }, { 0, 0, 5, 0, 0, 0, 5, 0, 0, 0 },
			                        { 0, 0, 5, 0, 0, 0, 4, 0, 0, 0 }, { 0, 5, 0, 0, 2, 0, 5, 0, 0, 0 },
			                        { 0, 4, 0, 0, 5, 5, 0, 5, 0, 0 }, { 0, 5, 0, 5, 0, 5, 0, 3, 0, 0 },
			                        { 0, 0, 5, 5, 0, 0, 5, 5, 0, 0 }, { 0, 0, 1, 0, 0, 0, 1, 0, 0, 0 } };
		// Fourteen rows of ten columns, with an all-zero first row.
		case 9:
			return new int[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 2, 0, 0, 0, 0, 0 },
			                        { 0, 0, 0, 0, 5, 5, 0, 0, 0, 0 }, { 0, 0, 0, 5, 0, 5, 0, 0, 0, 0 },
			                        { 0, 2, 0, 4, 0, 0, 5, 0, 0, 0 }, { 5, 5, 0, 3, 0, 0, 5, 0, 0, 0 },
			                        { 4, 0, 5, 5, 0, 0, 0, 5, 0, 0 }, { 5, 0, 1, 0, 0, 2, 0, 5, 0, 0 },
			                        { 0, 5, 0, 0, 0, 5, 5, 0, 5, 0 }, { 0, 5, 0, 0, 5, 0, 5, 0, 5, 0 },
			                        { 0, 0, 5, 0, 4, 0, 0, 5, 0, 3 }, { 0, 0, 5, 0, 3, 0, 0, 5, 5, 0 },
			                        { 0, 0, 0, 5, 5, 0, 0, 0, 1, 0 }, { 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 } };

		// Nine rows of seven columns, returned for every index not matched above.
		default:
			return new int[][] { { 0, 0, 2, 0, 0, 2, 0 }, { 0, 5, 5, 0, 5, 5, 0 }, { 0, 5, 0, 5, 5, 0, 3 },
			                        { 4, 0, 0, 1, 0, 5, 0 }, { 0, 5, 0, 0, 0, 5, 0 }, { 0, 5, 0, 0, 5, 0, 0 },
			                        { 0, 0, 5, 0, 5, 0, 0 }, { 0, 0, 5, 5, 0, 0, 0 }, { 0, 0, 0, 1, 0, 0, 0 } };
		}
	}

	// images paths
	public static String[] carsImagePaths = { "/cars/gray/gray_", "/cars/green/green_", "/cars/red/red_",
	                                        "/cars/yellow/yellow_" };

	/**
	 * Ten JPEG paths in track order: index i maps to track(i + 1).jpg, parallel to trackNames.
	 */
	public static String[] trackImagePath = { "/trackImages/track1.jpg", "/trackImages/track2.jpg",
	                                        "/trackImages/track3.jpg", "/trackImages/track4.jpg",
	                                        "/trackImages/track5.jpg", "/trackImages/track6.jpg",
	                                        "/trackImages/track7.jpg", "/trackImages/track8.jpg",
	                                        "/trackImages/track9.jpg", "/trackImages/track10.jpg" };
	// images
	public static String img_backgroud = "/menu/bkg.png";
	/**
	 * Not final, unlike the paths below it, so the splash path can be reassigned at run time.
	 */
	public static String img_splash = "/menu/JMcover.png";
	public static final String img_topBar = "/menu/topbar.png";
	public static final String img_menu_font = "/menu/menu_font.png";
	public static final String img_smallarrows = "/menu/smallarrows.png";
	public static final String img_selectbar = "/menu/selectbar.png";
	public static final String img_flames = "/menu/flames.png";
	public static final String img_menu_graycar = "/menu/menu_graycar.png";
	public static final String img_menu_yellowcar = "/menu/menu_yellowcar.png";
	public static final String img_menu_redcar = "/menu/menu_redcar.png";
	public static final String img_menu_greencar = "/menu/menu_greencar.png";
	public static final String img_select_arrows = "/menu/select_arrows.png";
	public static final String img_line = "/menu/line.png";
	public static final String img_powerbar = "/menu/powerbar.png";
	/**
	 * Only a path prefix, with no file extension, unlike the neighbouring .png paths.
	 */
	public static final String img_locked = "/menu/locked_";
	public static final String img_bought = "/menu/bought.png";
	/**
	 * These two paths sit at the resource root rather than under /menu.
	 */
	public static final String img_track_yellow = "/track_yellow.png";
	public static final String img_track_gray = "/track_gray.png";
	public static final String img_puchar = "/menu/puchar.png";
	/**
	 * Keys used to enter key for SMS score
	 */
	final static public String[] SMS_KEYS = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };

	/** Milliseconds per logic tick. */
	final public static int MILLIS_PER_TICK = 24;

	/** Splash Screen View. */
	public static final byte SPLASH_SCREEN_VIEW = 0;

	/** Main Menu View. */
	public static final byte MAIN_MENU_VIEW = 1;

	/** Settings View. */
	public static final byte SETTINGS_VIEW = 2;

	/** Help View. */
	public static final byte HELP_VIEW = 3;

	/** Languages View. */
	public static final byte LANGUAGES_VIEW = 4;

	/** High Scores View. */
	public static final byte HIGH_SCORES_VIEW = 5;

	/** Credits View. */
	public static final byte ABOUT_VIEW = 6;

	/**
	 * Its value, 123, lies well outside the 0 to 13 range of the other views, so it cannot collide
	 * with them; it is the first entry of mainMenuViews.
	 */
	public static final byte CONTINUATION_VIEW = 123;

	/** Game Mode Selection View. */
	public static final byte GAME_MODE_VIEW = 7;

	/** Track Selection View. */
	public static final byte SELECT_TRACK_VIEW = 8;

	/** Car Selection View. */
	public static final byte SELECT_CAR_VIEW = 9;

	/** Exit View. */
	public static final byte EXIT_VIEW = 10;

	/** View used when one is playing the game. */
	public static final byte RACE = 11;

	/** new records view */
	public static final byte ENTER_NEW_RECORD = 12;

	/** upgrade menu view */
	public static final byte UPGRADE_MENU_VIEW = 13;
	/**
	 * Pause State. also covers menus
	 */
	public static final byte PAUSE_STATE = 22;

	/**
	 * final screen of the championship
	 */
	public static final byte FINISH_RACE_STATE = 10;
	/**
	 * break screen of the championship
	 */

	public static final byte BREFING_SCREEN = 20;
	/**
	 * before actually after break screen - countdown before race continues
	 */
	public static final byte COUNT_DOWN_RACE_STATE = 21;
	/**
	 * Normal game state, key press is handle by game
	 */
	public static final byte SC_GAME = 30;
	/**
	 * key press is handle by upgrade car screeen
	 */
	public static final byte SC_UPGRADE_CAR = 31;
	/** finish screen with scores. All keys are accepted */
	public static final byte FINISH_GAME_SCREEN = 33;

	/** Views listed in the main menu */
	public static byte[] mainMenuViews = { CONTINUATION_VIEW, GAME_MODE_VIEW, SETTINGS_VIEW, HELP_VIEW, LANGUAGES_VIEW,
	                                        HIGH_SCORES_VIEW, ABOUT_VIEW, EXIT_VIEW };

	/** Language Modes. */
	public static final String[] LANG_CODES = { "en", "pl", "it", "sp", "fr" };

	/** The game mode for single games */
	public static final byte MODE_SINGLE_GAME = 0;

	/** The game mode for a championship */
	public static final byte MODE_CHAMPIONSHIP = 1;

	/** Car speeds */
	final static public int[] CARS_SPEED = { MathFP.toFP(100), MathFP.toFP(95), MathFP.toFP(105), MathFP.toFP(100)  };
	/** Car speeds -  Needed to calculate turn */
	final static public int[] CARS_TURN_SENSITIVE = { 80, 79, 81, 80 };
	/** asseleration of cars for menu*/
	final static public int[] CARS_ACCELERATION_FOR_MENU = { 6, 7, 6, 6 };

	/**
	 * A second tick length of 30 ms, separate from the 24 ms of MILLIS_PER_TICK.
	 */
	public static final int MILLIS_PER_TICK_AC = 30;

	/**
	 * Three frame widths read together with upgradeFramesHeight by the same index, e.g. index 0
	 * gives a 77 × 42 frame; upg_parts also has three entries.
	 */
	final static public int[] upgradeFramesWidth = { 77, 33, 44 };

	/**
	 * Heights paired with upgradeFramesWidth: 42, 32 and 39 pixels.
	 */
	final static public int[] upgradeFramesHeight = { 42, 32, 39 };
	
	/**
	 * Time step of 0.1 in fixed point, parsed from a string because toFP of an int cannot express
	 * a fraction.
	 */
	public static final int FP_dt = MathFP.toFP("0.1");

	// default tile size
	public static int TILE_WIDTH = 3 * 8;
	/**
	 * Tiles are 24 × 12 pixels. The field is not final, but FP_TILE_WIDTH and FP_TILE_SIDE are
	 * computed once from the initial values, so reassigning the ints later leaves those
	 * fixed-point copies unchanged.
	 */
	public static int TILE_HEIGHT = 3 * 4;
	/**
	 * Half extents of 10 and 18 give a car footprint of 20 × 36 units in fixed point.
	 */
	public static int FP_CAR_HALF_WIDTH = MathFP.toFP(10);
	public static int FP_CAR_HALF_LENGTH = MathFP.toFP(18);
	
	/**
	 * Fixed-point 100, mutable like the next field.
	 */
	public static int FP_SC_F_FINAL = MathFP.toFP(100);
	
	/**
	 * Fixed-point 110, which is 10 above FP_SC_F_FINAL.
	 */
	public static int FP_SC_F_OPP_FINAL = MathFP.toFP(110);

	/**
	 * Fixed-point 2, parsed from a string.
	 */
	public static int FP_OMEGA_FACTOR = MathFP.toFP("2");

	/**
	 * Anchors combine Graphics flags with bitwise OR, as the drawImage and drawString calls of
	 * Graphics expect.
	 */
	public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public static final int ANCHOR_BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;
	public static final int ANCHOR_TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
	public static final int ANCHOR_BOTTOM_RIGHT = Graphics.BOTTOM | Graphics.RIGHT;
	public static final int ANCHOR_VCENTER_HCENTER = Graphics.VCENTER | Graphics.HCENTER;
	public static final int ANCHOR_TOP_HCENTER = Graphics.TOP | Graphics.HCENTER;
	/**
	 * Zero frame time, kept as an int constant beside the anchors.
	 */
	public static final int DEFAULT_TIME_PER_FRAME = 0;
	/**
	 * Same value as ANCHOR_TOP_LEFT, and also the same as ANCHOR further down.
	 */
	public static final int ANCHOR_GRAPHICS_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public static final int GRAPHICS_TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
	/**
	 * Same value as ANCHOR_VCENTER_HCENTER.
	 */
	public static final int ANCHOR_GRAPHICS_VCENTER_HCENTER = Graphics.VCENTER | Graphics.HCENTER;
	/**
	 * A full turn, 2π, in fixed point, for wrapping angles.
	 */
	public static final int FP_2PI = MathFP.mul(MathFP.PI, MathFP.toFP(2));
	/**
	 * One rotation step of 11.25 degrees, so 360 / 11.25 = 32 steps make a full turn.
	 */
	public final static int FP_CAR_ROT_ANGLE_DEG = MathFP.toFP("11.25");
	/**
	 * Converts the step to radians by dividing by 180 first and then multiplying by PI: 11.25 /
	 * 180 = 0.0625, and 0.0625 × π ≈ 0.196.
	 */
	public final static int FP_CAR_ROT_ANGLE_RAD = MathFP.mul(MathFP.div(FP_CAR_ROT_ANGLE_DEG, MathFP.toFP(180)), MathFP.PI);

	/** Angle between car and camera */
	public static final int FP_CAM_ANGLE = MathFP.div(MathFP.PI, MathFP.toFP(6));//(30 degree)
	/** Height of the camera */
	public static final int FP_CAM_HEIGHT = MathFP.sin(FP_CAM_ANGLE);

	/** Tile sizes in fixed point */
	public static final int FP_TILE_WIDTH = MathFP.toFP(TILE_WIDTH);
	/**
	 * Tile side of 12 × √2 ≈ 16.97 in fixed point.
	 */
	public static final int FP_TILE_SIDE = MathFP.mul(MathFP.toFP(TILE_HEIGHT), MathFP.sqrt(MathFP.toFP(2)));//TILE_HEIGHT * sqrt(2)
	/**
	 * Half of the tile side, ≈ 8.49.
	 */
	public static final int FP_TILE_HALF_SIDE = MathFP.div(FP_TILE_SIDE, MathFP.toFP(2));

	/** Path where all car parts from sides are stored. */
	public static final String[] carImage = { "/cars/green/green_", "/cars/red/red_", "/cars/yellow/yellow_" };
	
	/**
	 * Three upgrade part images, the same count as the upgrade frame size tables.
	 */
	public static final String[] upg_parts = { "/upg_engine.png", "/upg_nitro.png", "/upg_suspension.png" };
	
	/**
	 * Four small car images, one per colour.
	 */
	public static final String[] gfx = { "/gfx/small-blue.png", "/gfx/small-green.png", "/gfx/small-red.png",
		"/gfx/small-yellow.png" };
		
	/**
	 * Path of the top line graphic.
	 */
	public static final String gfxLine="/gfx/topline.png";

	/** Path where tile set with all tiles is stored. */
	public static final String tiles_base = "/tiles_base.png";
	/**
	 * Bar image and its background; the remaining paths in this group are text label images for
	 * lap, position and fuel.
	 */
	public static final String img_fuel_speed_bar = "/fuel_speed_bar.png";
	public static final String img_fuel_speed_bar_BG = "/fuel_speed_bar_BG.png";
	public static final String img_txt_lap = "/txt_lap.png";
	public static final String img_txt_pos = "/txt_pos.png";
	public static final String img_txt_fuel = "/txt_fuel.png";

	/** Keys of the tree images. */
	public static final String img_tree1 = "img_tree1";
	/**
	 * The img_tree names hold plain keys with no leading slash, not resource paths; the paths
	 * start with img_tree1_1.
	 */
	public static final String img_tree2 = "img_tree2";
	public static final String img_tree3 = "img_tree3";
	/**
	 * Each tree variant has two image paths, suffixed _1 and _2.
	 */
	public static final String img_tree1_1 = "/tree1_1.png";
	public static final String img_tree1_2 = "/tree1_2.png";
	public static final String img_tree2_1 = "/tree2_1.png";
	public static final String img_tree2_2 = "/tree2_2.png";
	public static final String img_tree3_1 = "/tree3_1.png";
	public static final String img_tree3_2 = "/tree3_2.png";

	/** Images used by the start poles. */
	public static final String img_startpole_1 = "/startpole_1.png";
	/**
	 * Second start pole image, followed by the red and yellow start light images.
	 */
	public static final String img_startpole_2 = "/startpole_2.png";
	public static final String img_startLight_red = "/startLight_red.png";
	public static final String img_startLight_yellow = "/startLight_yellow.png";

	/** Image path used by collectible items. */
	public static final String img_colectible_items = "/colectible_items.png";

	/**
	 * Element sheets at two sizes, 32 and 64, followed by the road sign and people images.
	 */
	public static final String img_elements32 = "/elements32.png";
	public static final String img_elements64 = "/elements64.png";
	public static final String img_road_signs = "/roadSigns.png";
	public static final String img_people_items = "/peoples.png";

	/**
	 * Cone image; cones use mask code MASK_CONE, which is 30.
	 */
	public static final String coneImage = "/cone.png";

	/**
	 * Both flags are compile-time boolean constants, so code guarded by them is kept or dropped
	 * when compiled rather than checked at run time.
	 */
	public static final boolean DEBUG = true;
	public static final boolean DEBUG_MODE = true;
	/**
	 * Top-left anchor again, the same value as ANCHOR_TOP_LEFT.
	 */
	public static final int ANCHOR = Graphics.TOP | Graphics.LEFT;

	/** Masks of the walkable map items */
	public final static int MASK_WALK_REPAIR=1;
	/**
	 * The walkable item masks are consecutive codes from 1 to 10, so each value names exactly one
	 * item kind.
	 */
	public final static int MASK_WALK_NITRO=2;
	public final static int MASK_WALK_GAS=3;
	public final static int MASK_WALK_CASH=4;
	public final static int MASK_WALK_OIL=5;
	public final static int MASK_WALK_GRASS=6;
	public final static int MASK_WALK_BOLLARD=7;
	public final static int MASK_WALK_META=8;
	public final static int MASK_WALK_META_CHECK_POINT_FIRST=9;
	public final static int MASK_WALK_META_CHECK_POINT_SECOND=10;

	//Masks for Elements
	public final static byte MASK_WALK_TREETOP_96_1=60;public final static byte MASK_WALK_TREETOP_96_2=61;public final static byte MASK_WALK_TREETOP_64_3=62;
	/**
	 * Each unwalkable tree code is the matching treetop code plus 4 (60 to 62 become 64 to 66),
	 * and the element codes run on from 64 to 80, all within byte range.
	 */
	public final static byte MASK_UNWALK_TREE_96_1=64;public final static byte MASK_UNWALK_TREE_96_2=65;public final static byte MASK_UNWALK_TREE_64_3=66;
	public final static byte MASK_UNWALK_FENCE_HORIZONTAL_ENDE=67;public final static byte MASK_UNWALK_FENCE_HORIZONTAL=68;
	public final static byte MASK_UNWALK_FENCE_VERTICAL_ENDE=69;public final static byte MASK_UNWALK_FENCE_VERTICAL=70;
	public final static byte MASK_UNWALK_SINGLE_WHEEL_1=71;public final static byte MASK_UNWALK_SINGLE_WHEEL_2=72;public final static byte MASK_UNWALK_BARREL=73;
	public final static byte MASK_UNWALK_WHEELS_1=74;public final static byte MASK_UNWALK_WHEELS_2=75;public final static byte MASK_UNWALK_BUSH=76;
	public final static byte MASK_UNWALK_BARRELS_L=77;public final static byte MASK_UNWALK_BARRELS_R=78;public final static byte MASK_UNWALK_WHEELS_64=79;

	/**
	 * Start pole code, 80, the highest element code.
	 */
	public final static byte MASK_UNWALK_START_POLE=80;
	/**
	 * Cone code, 30, below the element range of 60 to 80.
	 */
	public final static byte MASK_CONE=30;


	/**
	 * Codes 42 and 43 sit between the cone code and the sensor codes.
	 */
	public final static byte MASK_GRASS_SLOWLY=42;
	/**
	 * Code 43, the last of the two codes after 42.
	 */
	public final static byte MASK_NO_WAY=43;
	/**
	 * Negative limit of −2 for reverse speed, the counterpart of the +1 FP_downSpeedLimit below.
	 */
	public static final int FP_downRevSpeedLimit = MathFP.toFP("-2");

	/**
	 * Degrees-to-radians factor π / 180: multiplying 90 degrees by it gives about π / 2.
	 */
	public static final int PI_SUB_180 = MathFP.div(MathFP.PI, MathFP.toFP(180));

	/**
	 * Fixed-point speed constants: 1 for backing up, 0.8 for decay, and 10 for the rotation step.
	 */
	public static final int FP_backSpeed = MathFP.toFP(1);
	/**
	 * A factor of 0.8, parsed from a string since it is fractional.
	 */
	public static final int FP_speedDecay = MathFP.toFP("0.8");
	/**
	 * Rotation step of 10 in fixed point.
	 */
	public static final int FP_rotationStep = MathFP.toFP(10);
	/**
	 * Speed limit of 1 in fixed point.
	 */
	public static final int FP_downSpeedLimit = MathFP.toFP("1");
	/**
	 * Weight of 1000 in fixed point.
	 */
	public static final int FP_weight =MathFP.toFP(1000);

	/** Collision directions */
	public static final int COLLISION_NONE = 0;
	/**
	 * The collision direction codes run from 1 to 8: four diagonals, then up, down, left and
	 * right, with 0 meaning no collision.
	 */
	public static final int COLLISION_LEFT_UP = 1;
	public static final int COLLISION_RIGHT_UP = 2;
	public static final int COLLISION_LEFT_DOWN = 3;
	public static final int COLLISION_RIGHT_DOWN = 4;
	public static final int COLLISION_UP = 5;
	public static final int COLLISION_DOWN = 6;
	public static final int COLLISION_LEFT = 7;
	public static final int COLLISION_RIGHT = 8;
	/**
	 * Three meta states, numbered 0 to 2.
	 */
	public final static byte META_STATE_0 = 0;
	public final static byte META_STATE_1 = 1;
	public final static byte META_STATE_2 = 2;

	/**
	 * Sensor codes 38 to 41 cover turning left and right, speeding up and braking.
	 */
	public static final byte TURN_LEFT_SENSOR_VALUE = 41;
	public static final byte TURN_RIGHT_SENSOR_VALUE = 40;
	public static final byte SPEED_UP_SENSOR_VALUE = 39;
	public static final byte BRAKE_SENSOR_VALUE = 38;
	
	/**
	 * Oil sensor code 4, well below the other sensor codes.
	 */
	public static final byte OIL_SENSOR_VALUE = 4;

	/**
	 * Light turn codes 36 and 37, just below the 38 to 41 sensor range.
	 */
	public static final byte LIGHT_TURN_LEFT_SENSOR_VALUE = 36;
	public static final byte LIGHT_TURN_RIGHT_SENSOR_VALUE = 37;

	/** Maksymalny poziom paliwa */
	public static final int MAX_FUEL=10000;

	/**
	 * minimalna predkosc , poninej ktorej samochod zaczyna sie obracac (uwzglednia wspolczunnik obrotu)
	 */
	public static final int minimalTurnCarSpeedFP=MathFP.toFP("0.5");

}
