/*
 * Computes pixel sizes for a grid and other screen parts from the real display size and whether
 * the device is a tablet, and keeps them in static fields shared by the whole process.
 * computeLayoutSizes reads the display once and derives each of its sizes from that read;
 * computeToolbarSizes needs screenWidth and runs computeLayoutSizes first while the screen size is
 * still zero.
 */
package app.glide.api;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;

/**
 * 布局尺寸: 根据屏幕大小 和 是否是平板 给与不同大小
 */
public class TemplateSizes {
    public static int spanCount; //平板 三列 手机 两列

    public static double aspectRatio = 1.77;

    public static int initialCount; //(屏幕高度 / templateWidth + 2) * spanCount

    public static int maxTemplateCount = 10;

    public static int itemWidth; //图片item宽度
    public static int itemHeight;//图片item高度

    public static int templateWidth;

    public static int templateHeight;//tempalteHeight 和width一样方块

    public static int toolbarWidth;
    public static int toolbarSize;

    public static int cellWidth;//cell item宽度
    public static int cellSize;

    public static int colorRowHeight;
    public static int colorRowSize;

    public static int sideBarWidth;//sideBar宽度
    public static int sideBarSize;

    /**
     * Zero until computeLayoutSizes runs; computeToolbarSizes treats zero as not yet computed.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static void computeLayoutSizes(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize reports the whole display, system bars included, in the current orientation.
        wm.getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        if (CommonUtils.isTablet(context)) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        // Example for a phone 1080 px wide, if 24 dp is 72 px and 12 dp is 36 px: (1080 - 72 - 36)
        // / 2 = 486.
        templateWidth = (screenWidth - CommonUtils.dpToPx(context, 24.0F) - CommonUtils.dpToPx(context, 12.0F) * (spanCount - 1)) / spanCount;
        templateHeight = templateWidth;

        // The same inputs give (1080 - 72) / 2 - 36 = 468, so an item comes out narrower than a
        // template.
        itemWidth = (screenWidth - CommonUtils.dpToPx(context, 24.0F)) / spanCount - CommonUtils.dpToPx(context, 12.0F);
        itemHeight = itemWidth;

        // Integer division: with a 1920 px height, 1920 / 486 = 3, so initialCount = 2 * (3 + 2) =
        // 10.
        initialCount = spanCount * (screenHeight / templateWidth+2);
        LogUtils.log("XYZ==templateInfo", "initialCount:" + initialCount + "==dw:" + screenWidth + "==dh:" + screenHeight + "==spanCount:" + spanCount + "==templateWidth:" + templateWidth + "==templateHeight:" + templateHeight);

        // Dividing by 5 before multiplying by 3 drops the remainder first: if 70 dp is 210 px and
        // 20 dp is 60 px, (1920 - 210) / 5 * 3 - 60 = 966, then 966 / 3 = 322.
        colorRowSize = (screenHeight - CommonUtils.dpToPx(context, 70.0F)) / 5 * 3 - CommonUtils.dpToPx(context, 20.0F);
        colorRowSize = colorRowSize / 3;
        colorRowHeight = colorRowSize;

        cellSize = (screenWidth - CommonUtils.dpToPx(context, 65.0F)) / spanCount - CommonUtils.dpToPx(context, 12.0F);
        cellWidth = cellSize;

        sideBarSize = screenWidth - CommonUtils.dpToPx(context, 220.0F);
        sideBarWidth = sideBarSize;
    }

    public static void computeToolbarSizes(Context context) {
        if (screenWidth == 0 || screenHeight == 0) {
            computeLayoutSizes(context);
        }

        // If 169 dp is 507 px, a 1080 px screen gives 573.
        toolbarSize = screenWidth - CommonUtils.dpToPx(context, 169.0F);
        toolbarWidth = toolbarSize;
    }
}
