/*
 * Reads the default AWT toolkit and graphics device to report the screen DPI, a scale factor
 * relative to 96 DPI, a display class chosen from the default screen's bounds, and a fixed DPI for
 * each display class. getScreenOptimalDpi calls getScreenDisplay and maps the class code it
 * returns to a table DPI. Both DPI methods double their result when isRetinaDisplay finds a
 * content scale factor of exactly 2. No state is kept between calls, so each call queries the
 * toolkit again.
 */
package com.quanelia.libra.utils.web;

import com.quanelia.libra.saal.utils.LoggerUtils;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class ScreenUtils {
    //Nombre de esta clase
    private static final String CLASSNAME = "ScreenUtils";

    /**
     * Fixed DPI for each display class, returned by getScreenOptimalDpi; the three smallest
     * classes share 96.
     */
    private static final int DPI_DISPLAY_XGA = 96;
    private static final int DPI_DISPLAY_HD720 = 96;
    private static final int DPI_DISPLAY_WXGA = 96;
    private static final int DPI_DISPLAY_HDPLUS = 120;
    private static final int DPI_DISPLAY_FHD = 144;
    private static final int DPI_DISPLAY_WQHD = 192;
    private static final int DPI_DISPLAY_3K2K = 226;
    private static final int DPI_DISPLAY_UHD = 270;

    /**
     * Public class codes returned by getScreenDisplay, numbered from the smallest screen to the
     * largest; getScreenOptimalDpi switches on them.
     */
    public static final int DISPLAY_XGA = 1;
    public static final int DISPLAY_HD720 = 2;
    public static final int DISPLAY_WXGA = 3;
    public static final int DISPLAY_HDPLUS = 4;
    public static final int DISPLAY_FHD = 5;
    public static final int DISPLAY_WQHD = 6;
    public static final int DISPLAY_3K2K = 7;
    public static final int DISPLAY_UHD = 8;

    /**
     * Nominal size of each class; a screen matches a class when its width plus 90 and its height
     * plus 60 both reach these values.
     */
    private static final int SCREEN_WIDTH_XGA = 1024;
    private static final int SCREEN_WIDTH_HD720 = 1280;
    private static final int SCREEN_WIDTH_WXGA = 1280;
    private static final int SCREEN_WIDTH_HDPLUS = 1600;
    private static final int SCREEN_WIDTH_FHD = 1920;
    private static final int SCREEN_WIDTH_WQHD = 2560;
    private static final int SCREEN_WIDTH_3K2K = 3000;
    private static final int SCREEN_WIDTH_UHD = 3840;

    private static final int SCREEN_HEIGHT_XGA = 768;
    private static final int SCREEN_HEIGHT_HD720 = 720;
    private static final int SCREEN_HEIGHT_WXGA = 800;
    private static final int SCREEN_HEIGHT_HDPLUS = 900;
    private static final int SCREEN_HEIGHT_FHD = 1080;
    private static final int SCREEN_HEIGHT_WQHD = 1440;
    private static final int SCREEN_HEIGHT_3K2K = 2000;
    private static final int SCREEN_HEIGHT_UHD = 2160;

    /* Tolerancia en la anchura de la pantalla (en pixeles). Más alla no se considerará la anchura. */
    private static final int TOLERANCIA_WIDTH_XGA = 90;
    private static final int TOLERANCIA_WIDTH_HD720 = 90;
    private static final int TOLERANCIA_WIDTH_WXGA = 90;
    private static final int TOLERANCIA_WIDTH_HDPLUS = 90;
    private static final int TOLERANCIA_WIDTH_FHD = 90;
    private static final int TOLERANCIA_WIDTH_WQHD = 90;
    private static final int TOLERANCIA_WIDTH_3K2K = 90;
    private static final int TOLERANCIA_WIDTH_UHD = 90;

    /* Tolerancia en la altura de la pantalla (en pixeles). Más alla no se considerará la altura. */
    private static final int TOLERANCIA_HEIGHT_XGA = 60;
    private static final int TOLERANCIA_HEIGHT_HD720 = 60;
    private static final int TOLERANCIA_HEIGHT_WXGA = 60;
    private static final int TOLERANCIA_HEIGHT_HDPLUS = 60;
    private static final int TOLERANCIA_HEIGHT_FHD = 60;
    private static final int TOLERANCIA_HEIGHT_WQHD = 60;
    private static final int TOLERANCIA_HEIGHT_3K2K = 60;
    private static final int TOLERANCIA_HEIGHT_UHD = 60;

    /**
     * Returns the toolkit resolution as is, or doubled on a Retina display, so 96 becomes 192.
     */
    public static int getScreenDpi() {
        int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        if (isRetinaDisplay()) {
            dpi *= 2; // MACOSX
        }

        return dpi;
    }

    /**
     * Computes (dpi - 96) / 96 rounded to two decimals with HALF_EVEN. For example, 144 gives 0.5,
     * 120 gives 0.25, 96 gives 0, and 72 gives -0.25. ChromiumUtils.getScaleFactorFix turns 0.5
     * into 1 - 0.25 = 0.75.
     */
    public static double getScreenScaleFactor() {
        // The subtraction is done in int before the division by 96d; the exact binary value of the
        // double is then rounded by setScale.
        BigDecimal bd = new BigDecimal((getScreenDpi() - 96) / 96d);
        BigDecimal scaleFactor = bd.setScale(2, RoundingMode.HALF_EVEN);
        return scaleFactor.doubleValue();
    }


    /**
     * Tests the classes from largest to smallest, and the first one whose tolerant width and
     * height both match wins. A screen that matches none, such as 800x600, keeps the WXGA default.
     * For example, 1920x1080 fails WQHD (2010 < 2560) and matches FHD. 1366x768 fails HDPLUS (1456
     * < 1600) and matches WXGA (1456 >= 1280, 828 >= 800). 1280x720 fails WXGA (780 < 800) and
     * falls to HD720.
     */
    public static int getScreenDisplay() {
        int display = DISPLAY_WXGA;
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = env.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();

        // Only the default screen device's default configuration is measured; other monitors are
        // not considered.
        Rectangle bounds = gc.getBounds();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "width: " + width + ", height: " + height);

        if ((width + TOLERANCIA_WIDTH_UHD >= SCREEN_WIDTH_UHD) && (height + TOLERANCIA_HEIGHT_UHD >= SCREEN_HEIGHT_UHD)) {
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY UHD ~" + SCREEN_WIDTH_UHD + "x" + SCREEN_HEIGHT_UHD);
            display = DISPLAY_UHD;
        } else if ((width + TOLERANCIA_WIDTH_3K2K >= SCREEN_WIDTH_3K2K) && (height + TOLERANCIA_HEIGHT_3K2K >= SCREEN_HEIGHT_3K2K)) {
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY 3K2K ~" + SCREEN_WIDTH_3K2K + "x" + SCREEN_HEIGHT_3K2K);
            display = DISPLAY_3K2K;
        } else if ((width + TOLERANCIA_WIDTH_WQHD >= SCREEN_WIDTH_WQHD) && (height + TOLERANCIA_HEIGHT_WQHD >= SCREEN_HEIGHT_WQHD)) {
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY WQHD ~" + SCREEN_WIDTH_WQHD + "x" + SCREEN_HEIGHT_WQHD);
            display = DISPLAY_WQHD;
        } else if ((width + TOLERANCIA_WIDTH_FHD >= SCREEN_WIDTH_FHD) && (height + TOLERANCIA_HEIGHT_FHD >= SCREEN_HEIGHT_FHD)) {
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY FHD ~" + SCREEN_WIDTH_FHD + "x" + SCREEN_HEIGHT_FHD);
            display = DISPLAY_FHD;
        } else if ((width + TOLERANCIA_WIDTH_HDPLUS >= SCREEN_WIDTH_HDPLUS) && (height + TOLERANCIA_HEIGHT_HDPLUS >= SCREEN_HEIGHT_HDPLUS)) {
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY HDPLUS ~" + SCREEN_WIDTH_HDPLUS + "x" + SCREEN_HEIGHT_HDPLUS);
            display = DISPLAY_HDPLUS;
        } else if ((width + TOLERANCIA_WIDTH_WXGA >= SCREEN_WIDTH_WXGA) && (height + TOLERANCIA_HEIGHT_WXGA >= SCREEN_HEIGHT_WXGA)) {
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY WXGA ~" + SCREEN_WIDTH_WXGA + "x" + SCREEN_HEIGHT_WXGA);
            display = DISPLAY_WXGA;
        } else if ((width + TOLERANCIA_WIDTH_HD720 >= SCREEN_WIDTH_HD720) && (height + TOLERANCIA_HEIGHT_HD720 >= SCREEN_HEIGHT_HD720)){
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY HD720 ~" + SCREEN_WIDTH_HD720 + "x" + SCREEN_HEIGHT_HD720);
            display = DISPLAY_HD720;
        } else if ((width + TOLERANCIA_WIDTH_XGA >= SCREEN_WIDTH_XGA) && (height + TOLERANCIA_HEIGHT_XGA >= SCREEN_HEIGHT_XGA)){
            LoggerUtils.log(2, CLASSNAME, "getWindowDisplay", "DISPLAY XGA ~" + SCREEN_WIDTH_XGA + "x" + SCREEN_HEIGHT_XGA);
            display = DISPLAY_XGA;
        }

        return display;
    }

    /**
     * Maps the display class to its table DPI; the default branch keeps 96 for a code outside the
     * eight constants.
     */
    public static int getScreenOptimalDpi() {
        int dpi = DPI_DISPLAY_WXGA;

        int screenDisplay = getScreenDisplay();
        switch (screenDisplay) {
            case DISPLAY_XGA:
                dpi = DPI_DISPLAY_XGA;
                break;
            case DISPLAY_HD720:
                dpi = DPI_DISPLAY_HD720;
                break;
            case DISPLAY_WXGA:
                dpi = DPI_DISPLAY_WXGA;
                break;
            case DISPLAY_HDPLUS:
                dpi = DPI_DISPLAY_HDPLUS;
                break;
            case DISPLAY_FHD:
                dpi = DPI_DISPLAY_FHD;
                break;
            case DISPLAY_WQHD:
                dpi = DPI_DISPLAY_WQHD;
                break;
            case DISPLAY_3K2K:
                dpi = DPI_DISPLAY_3K2K;
                break;
            case DISPLAY_UHD:
                dpi = DPI_DISPLAY_UHD;
                break;
            default:
                break;
        }

        // The doubling is applied after the table lookup, so a Retina screen classed as FHD yields
        // 288.
        if (isRetinaDisplay()) {
            dpi *= 2; // MACOSX
        }

        return dpi;
    }

    /**
     * True only when the desktop property exists and parses to exactly 2.0. A missing property
     * short-circuits before parsing, while a non-String value would fail the cast.
     */
    public static boolean isRetinaDisplay() {
        boolean isRetina = false;

        if ((null != Toolkit.getDefaultToolkit().getDesktopProperty("apple.awt.contentScaleFactor")) &&
                (Float.parseFloat((String)Toolkit.getDefaultToolkit().getDesktopProperty("apple.awt.contentScaleFactor")) == 2f)) {

            isRetina = true;
        }

        return isRetina;
    }

    /**
     * Non-static inner holder of width, height and DPI as given to its constructor; creating one
     * needs an enclosing ScreenUtils instance.
     */
    class ScreenProperties {

        private int _width;
        private int _height;
        private int _dpi;

        public ScreenProperties(int width, int height, int dpi) {
            _width = width;
            _height = height;
            _dpi = dpi;
        }
    }

    /**
     * Prints the table DPI and then the measured DPI for the current machine, so the two can be
     * compared by hand.
     */
    public static void main(String[] args) {
        System.out.println("getScreenOptimalDpi: " + ScreenUtils.getScreenOptimalDpi());
        System.out.println("getScreenDpi: " + ScreenUtils.getScreenDpi());
    }
}
