/*
 * Caches images in static tables shared by the whole program: three Hashtables (menu fonts, menu
 * images, game images) keyed by path or by a chosen name, plus a 4 by 17 array of car animation
 * frames. The bulk loaders build fresh containers and fill them through the add methods, and the
 * getters look images up by the same keys. The clear methods for game and menu images set their
 * containers to null, so the matching loader must run again before any add or get on that table.
 */
package utils;

import game.FinalData;
import game.FinalFonts;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSet {
    public static boolean gameImagesLoaded = false;
    public static boolean menuImagesLoaded = false;
    public static Hashtable menuFontsImages = new Hashtable();
    public static Hashtable menuImages = new Hashtable();
    public static Hashtable gameImages = new Hashtable();
    /**
     * The first index is the car (0 to 3, filled gray, green, red, yellow by loadGameImages) and
     * the second is the animation frame (0 to 16).
     */
    public static Image[][] carsImages =  new Image[4][17];

    /**
     * The IOException is printed and then rethrown, so callers still see the failure.
     */
    public static final Image loadImage(String imagePath) throws IOException{
        Image image = null;
        try {
            image = Image.createImage(imagePath);
        }  catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        return image;
    }

    /**
     * The key is the path itself, and an existing key is never reloaded, so repeated calls are
     * cheap and the first loaded image stays.
     */
    public static final void addMenuFontImageToMap(String path) throws IOException {
        if (!menuFontsImages.containsKey(path)) {
            menuFontsImages.put(path, loadImage(path));
        }
    }

    public static final void addMenuImageToMap(String path) throws IOException {
        if (!menuImages.containsKey(path)) {
            menuImages.put(path, loadImage(path));
        }
    }

    public static final void addGameImageToMap(String path) throws IOException {
        if (!gameImages.containsKey(path)) {
            gameImages.put(path, loadImage(path));
        }
    }

    /**
     * These variants store the file at path under a separate key. For example, loadGameImages
     * keeps the file FinalData.img_tree1_1 under FinalData.img_tree1. If the name is already
     * present, path is ignored even when it differs.
     */
    public static final void addMenuFontImageToMap(String name, String path) throws IOException {
        if (!menuFontsImages.containsKey(name)) {
            menuFontsImages.put(name, loadImage(path));
        }
    }

    public static final void addMenuImageToMap(String name, String path) throws IOException {
        if (!menuImages.containsKey(name)) {
            menuImages.put(name, loadImage(path));
        }
    }

    public static final void addGameImageToMap(String name, String path) throws IOException {
        if (!gameImages.containsKey(name)) {
            gameImages.put(name, loadImage(path));
        }
    }

    public static final Image getMenuFontImage(String path) {
        return (Image)menuFontsImages.get(path);
    }

    /**
     * This returns null for an unknown key, and throws NullPointerException after clearMenuImages
     * until a loader recreates menuImages.
     */
    public static final Image getMenuImage(String path) {
        return (Image)menuImages.get(path);
    }

    public static final Image getGameImage(String path) {
        return (Image)gameImages.get(path);
    }

    public static final void removeMenuImageFromMap(String path) {
        menuImages.remove(path);
    }

    public static final void removeGameImageFromMap(String path) {
        gameImages.remove(path);
    }

    public static final void removeMenuFontImageFromMap(String path) {
        menuFontsImages.remove(path);
    }

    /**
     * A new mutable image of the given size is drawn with the source shifted by minus x and minus
     * y, so the source pixel at (x, y) lands at the origin and the new image's bounds crop the
     * rest. For example, x=32, y=0, width=32 copies source columns 32 to 63.
     */
    public static final Image getImageRegion(Image source, int x, int y, int width,
                                             int height) {
        Image res = Image.createImage(width, height);
        Graphics g = res.getGraphics();
        g.drawImage(source, -x, -y, Graphics.TOP | Graphics.LEFT);
        return res;
    }
    
    /**
     * The table is emptied before it is set to null, so any other holder of the same Hashtable
     * also sees it empty. Game adds and gets throw NullPointerException until loadGameImages runs
     * again.
     */
    public static void clearGameImages() {
        gameImages.clear();
        gameImages = null;
        carsImages = null;
        System.gc();
    }

    public static void clearMenuImages() {
        menuImages.clear();
        menuImages = null;
        System.gc();
    }

    /**
     * Unlike the other clear methods, this keeps the table object, so font images can be added
     * again without reinitialising.
     */
    public static void clearMenuFonts() {
        menuFontsImages.clear();
    }
   
    //prefix - prawown sciezka do Cars
    public static final void loadCarsImages(String prefix, int carNumber, int numberOfFrames)throws IOException {
        // Frame paths are prefix + i + ".png"; for example, "/cars/gray/gray_" with i=3 gives
        // "/cars/gray/gray_3.png". Existing frames are overwritten, and a carNumber above 3 or
        // more than 17 frames overruns the array.
        for(int i=0;i<numberOfFrames;i++)    {
                            carsImages[carNumber][i]=loadImage(prefix+i+".png") ;
                    }
            }

    public static final Image[] getCarImages(int carNumber) {
        // The shared row is returned directly, so writes by the caller change the cache.
        return carsImages[carNumber];
    }

    /**
     * Both containers are recreated first, which makes this work after clearGameImages but drops
     * any game images cached before. The first IOException stops the load and leaves the later
     * images unloaded.
     */
    public static void loadGameImages() throws IOException {
        gameImages = new Hashtable();
        carsImages = new Image[4][17];
        System.out.println("****LOADING GAME IMAGES****");
        addGameImageToMap("/gameFonts/bigNum.png");
        addGameImageToMap("/gameFonts/smallNum.png");
        addGameImageToMap("/gameFonts/speedNum.png");
        addGameImageToMap(FinalData.img_txt_lap);
        addGameImageToMap(FinalData.img_txt_pos);
        addGameImageToMap(FinalData.img_txt_fuel);
        addGameImageToMap(FinalData.img_smallarrows);
        addGameImageToMap(FinalData.img_fuel_speed_bar);
        addGameImageToMap(FinalData.img_fuel_speed_bar_BG);
        addGameImageToMap(FinalData.img_colectible_items);
        addGameImageToMap(FinalData.img_elements32);
        addGameImageToMap(FinalData.img_elements64);
        addGameImageToMap(FinalData.coneImage);
        addGameImageToMap(FinalData.img_people_items);
        addGameImageToMap(FinalData.img_tree1, FinalData.img_tree1_1);
        addGameImageToMap(FinalData.img_tree2, FinalData.img_tree2_1);
        addGameImageToMap(FinalData.img_tree3, FinalData.img_tree3_1);
        addGameImageToMap(FinalData.img_startpole_1);
        addGameImageToMap(FinalData.img_startLight_yellow);
        addGameImageToMap(FinalData.img_startLight_red);
        addGameImageToMap(FinalData.img_road_signs);

        addGameImageToMap(FinalData.gfxLine);

        for (int i = 0; i < FinalData.gfx.length; i ++) {
            addGameImageToMap(FinalData.gfx[i]);
        }

        // wczytanie obrazkow aut
        loadCarsImages("/cars/gray/gray_", 0, 17);
        // These four calls fill all 17 frames of each of the four car rows.
        loadCarsImages("/cars/green/green_", 1, 17);
        loadCarsImages("/cars/red/red_", 2, 17);
        loadCarsImages("/cars/yellow/yellow_", 3, 17);

        addGameImageToMap(FinalData.img_backgroud);
        addGameImageToMap(FinalData.img_track_yellow);

        System.out.println("****GAME IMAGES LOADED****");
        System.gc();
    }

    /**
     * Each try group swallows its exceptions, so a missing file skips only the rest of its own
     * group. For example, a failing img_line leaves img_powerbar and img_puchar unloaded, but
     * img_select_arrows is still tried.
     */
    public static void loadMenuImages(boolean fonts) throws IOException{
        menuImages = new Hashtable();
        System.out.println("****LOADING MENU IMAGES*******************");
        try {
            addMenuImageToMap(FinalData.img_splash);
            addMenuImageToMap(FinalData.img_backgroud);
            addMenuImageToMap(FinalData.img_topBar);
            addMenuImageToMap(FinalData.img_menu_font);
            addMenuImageToMap(FinalData.img_smallarrows);
            addMenuImageToMap(FinalData.img_selectbar);
            addMenuImageToMap(FinalData.img_flames);
            addMenuImageToMap(FinalData.img_line);
            addMenuImageToMap(FinalData.img_powerbar);
            addMenuImageToMap(FinalData.img_puchar);
        } catch(Exception e) {}
        try {
            addMenuImageToMap(FinalData.img_select_arrows);
        } catch(Exception e) {}
        try {
            addMenuImageToMap(FinalData.img_menu_yellowcar);
            addMenuImageToMap(FinalData.img_menu_redcar);
            addMenuImageToMap(FinalData.img_menu_greencar);
            addMenuImageToMap(FinalData.img_menu_graycar);
            // This key is already present when the earlier group loaded it, so the call is then
            // skipped.
            addMenuImageToMap(FinalData.img_select_arrows);
            addMenuImageToMap(FinalData.img_track_yellow);
            addMenuImageToMap(FinalData.img_track_gray);
        } catch(Exception e) {}
        // When fonts is true, font loading and setup run here, and a failure is only printed, not
        // thrown.
        if(fonts){
            try {
                FinalFonts.loadFonts();
                FinalFonts.initFonts();
            } catch(Exception e) {
                System.out.println("FONTY NIEZALOADOWANE");
                System.out.println(e.getMessage()+"");
            }
        }
        System.out.println("****MENU IMAGES LOADED****************");
        System.gc();
    }

    /**
     * Unlike loadMenuImages, there are no try blocks, so the first missing file throws and stops
     * the rest. It also replaces menuImages with a fresh table, dropping earlier menu images.
     */
    public static void loadUpgradeScreenImages() throws IOException {
        menuImages = new Hashtable();
        addMenuImageToMap(FinalData.img_backgroud);
        addMenuImageToMap(FinalData.img_topBar);
        addMenuImageToMap(FinalData.img_selectbar);
        addMenuImageToMap(FinalData.img_line);
        addMenuImageToMap(FinalData.img_powerbar);
        addMenuImageToMap(FinalData.img_menu_font);
        addMenuImageToMap(FinalData.img_flames);
        addMenuImageToMap(FinalData.img_select_arrows);

        // Each upgrade part image is keyed by its own path.
        for (int i=0; i < FinalData.upg_parts.length; i++)
            addMenuImageToMap(FinalData.upg_parts[i]);
    }
}
