/*
 * Drives the product screen's picture banner into the photo viewer and checks that the viewer and
 * the banner stay on the same page and that saving a picture writes one PNG file. Both tests end
 * in the shared save check. It grants storage permission, long-presses the page on screen, taps
 * save in the popup, and compares the PNG count under FileUtils.rootDir before and after.
 * openProduct is borrowed from ProductDetailTest, so the detail list already has its adapter when
 * the banner is read.
 */
package com.torletec.b.app.shopping;

import static com.torletec.b.app.shopping.ProductDetailTest.openProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torletec.b.app.R;
import com.torletec.b.app.business.activity.PhotoBrowseActivity;
import com.torletec.b.app.business.activity.commodity.GoodsDetailActivity;
import com.torletec.b.app.util.FileUtils;

import cn.bingoogolapple.bgabanner.BGABanner;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoViewerTest extends ShoppingTest {

    /**
     * A tapped banner picture opens the viewer; paging there moves the banner; a long press offers
     * to save the shown picture, which lands under FileUtils.rootDir.
     */
    @Test
    public void bannerPictureOpensViewerThatPagesTheBannerAndSavesThePicture() {
        GoodsDetailActivity detail = openProduct("P001", "goods_type");
        BGABanner banner = row(list(detail), 0).findViewById(R.id.banner);
        Intent browse = null;
        // Stops at the first banner view whose click starts an activity. If no click does, browse
        // stays null and the assert below fails.
        for (int i = 0; browse == null && i < banner.getViews().size(); i++) {
            banner.getViews().get(i).performClick();
            browse = next(detail);
        }
        assertNotNull(browse);
        assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());

        PhotoBrowseActivity viewer = open(PhotoBrowseActivity.class, browse);
        ViewPager pager = viewer.findViewById(R.id.photo_browse_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // With exactly two pages, 1 minus the current page picks the page not on screen: from 0 it
        // gives 1, and from 1 it gives 0.
        int other = 1 - pager.getCurrentItem();
        // The banner is first aligned with the pager, so the banner check below can only pass if
        // the pager's move reached the banner.
        banner.setCurrentItem(pager.getCurrentItem());
        pager.setCurrentItem(other);
        // The index is one-based: moving to page 1 must show "2/2".
        assertEquals(other + 1 + "/2", text(viewer, R.id.photo_browse_index));
        assertEquals(other, banner.getCurrentItem());

        assertSavesOnePng(viewer);
    }

    /** A picture url with a query ("?v=1.5") is saved under its file's extension, not the query's. */
    @Test
    public void pictureUrlWithAQuerySavesUnderTheFilesExtension() {
        assertSavesOnePng(open(PhotoBrowseActivity.class, intent(PhotoBrowseActivity.class)
                .putStringArrayListExtra("photo_urls", new ArrayList<>(Arrays.asList("images/p001.png?v=1.5")))));
    }

    /** A long press on the shown picture and "save" put one more PNG under FileUtils.rootDir. */
    private static void assertSavesOnePng(PhotoBrowseActivity viewer) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // listFiles returns null when the folder does not exist yet, and the count below treats
        // that as zero files.
        File[] before = new File(FileUtils.rootDir).listFiles(f -> f.getName().endsWith(".png"));
        ((ViewPager) viewer.findViewById(R.id.photo_browse_pager)).getChildAt(0).performLongClick();
        popup().findViewById(R.id.save_img).performClick();
        // The folder is counted again only after the success toast appears, so the save has
        // finished before the files are read.
        waitUntil(() -> viewer.getString(R.string.save_img_success).equals(toast()));
        File[] after = new File(FileUtils.rootDir).listFiles(f -> f.getName().endsWith(".png"));
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
    }
}
