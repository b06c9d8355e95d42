/*
 * Runs an images-to-PDF variant of the app end to end under Robolectric. ImagesApp swaps in the
 * images-to-PDF component, limits source formats to PNG and JPEG, and opens the images screen for
 * a picked file. The test writes three images to external storage, picks one, adds two through the
 * explorer, deletes one, crops the first with a simulated drag, converts, and reads the page sizes
 * of the resulting PDF. The helpers share the list field, so it must be set before cells, cell or
 * addImage run.
 */
package com.alratia.converter_base.image2pdf_converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.complete.CompleteActivity;
import com.alratia.converter_base.activity.convertion.ConvertionActivity;
import com.alratia.converter_base.activity.crop_image.CropImageActivity;
import com.alratia.converter_base.activity.explorer.ExplorerActivity;
import com.alratia.converter_base.di.AppComponent;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.image2pdf_converter.activity.Image2PDFImagesActivity;
import com.alratia.converter_base.image2pdf_converter.di.DaggerImage2PDFAppComponent;
import com.alratia.standin.LocalServerApp;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import dratavo.com.converter.p2w.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Job 11: an images-to-PDF app picks, adds, deletes and crops images and converts them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImagesToPdfTest.ImagesApp.class)
public class ImagesToPdfTest {

    /** The example app: the images-to-PDF component, image formats and the images list. */
    public static class ImagesApp extends LocalServerApp {
        @Override
        protected AppComponent createComponent() {
            return DaggerImage2PDFAppComponent.builder().contextModule(new ContextModule(this)).build();
        }

        @Override
        public List<String> getSourceFormats() {
            return Arrays.asList(".png", ".jpg", ".jpeg");
        }

        @Override
        public Class getActivityClassForSelectedFile() {
            return Image2PDFImagesActivity.class;
        }
    }

    private final File root = Environment.getExternalStorageDirectory();
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    private void image(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF0000);
        // The format name comes from the extension with jpg mapped to jpeg: "two.jpg" is written
        // as jpeg, "one.png" as png.
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpg", "jpeg"), new File(root, name));
    }

    private void cells(int count) throws Exception {
        // The count includes the trailing cell that adds images, so one image shows as two cells.
        Screens.await(count + " cells", () -> list.getChildCount() == count);
    }

    private View cell(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void addImage(AppCompatActivity images, String name, int cellsAfter) throws Exception {
        // The last cell adds an image; tapping it starts the explorer, whose intent is taken from
        // the shadow and used to build the explorer activity by hand.
        cell(list.getAdapter().getItemCount() - 1).performClick();
        ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class,
                shadowOf(images).getNextStartedActivity()).setup().get();
        Screens.await(name + " to be listed", () -> Screens.listing(explorer).contains(name));
        Screens.tap(explorer, name);
        // Waiting for the explorer to finish and then for the new cell count keeps the next step
        // from acting on a list that has not grown yet.
        Screens.await("the explorer to return", explorer::isFinishing);
        cells(cellsAfter);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share one down time, and their event times step 10 ms apart so the move
        // and the up follow the down.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void picksAddsDeletesCropsAndConvertsImagesIntoOnePdf() throws Exception {
        // The sizes differ so the PDF pages can be told apart: 200x100, 120x160 and 50x50.
        image("one.png", 200, 100);
        image("two.jpg", 120, 160);
        image("three.png", 50, 50);
        Image2PDFImagesActivity images = Screens.pickLocal("one.png", Image2PDFImagesActivity.class);
        list = images.findViewById(R.id.pages);
        // One image plus the cell that adds images.
        cells(2);
        addImage(images, "two.jpg", 3);
        addImage(images, "three.png", 4);
        // Position 2 is three.png, the last image before the add cell, so only one.png and two.jpg
        // reach the PDF.
        cell(2).findViewById(R.id.btnDelete).performClick();
        cells(3);

        cell(0).performClick();
        CropImageActivity crop = Screens.next(images, CropImageActivity.class);
        View apply = crop.getSupportActionBar().getCustomView().findViewById(R.id.save);
        Screens.await("the image to load", apply::isEnabled);
        View cropView = crop.findViewById(R.id.crop_image);
        // Dragging from the top-left corner to the view's centre changes the crop, which the reset
        // button turning enabled confirms.
        drag(cropView, 0, 0, cropView.getWidth() / 2f, cropView.getHeight() / 2f);
        assertTrue(crop.findViewById(R.id.btn_reset).isEnabled());
        apply.performClick();
        Screens.await("the crop to apply", crop::isFinishing);

        images.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        // Saving starts the conversion screen, which in turn starts the complete screen once it is
        // done.
        ConvertionActivity convertion = Screens.nextWhenStarted(images, ConvertionActivity.class);
        Screens.nextWhenStarted(convertion, CompleteActivity.class);

        List<String> sizes = new ArrayList<>();
        try (PDDocument pdf = PDDocument.load(new File(Utils.getAppDocumentsFolder(convertion), "Converted.pdf"))) {
            for (PDPage page : pdf.getPages()) {
                sizes.add(Math.round(page.getMediaBox().getWidth()) + "x" + Math.round(page.getMediaBox().getHeight()));
            }
        }
        // Each page takes its image's pixel size: one.png cropped to half of each side, 200x100 to
        // 100x50, then two.jpg unchanged at 120x160, and nothing for the deleted three.png.
        assertEquals(Arrays.asList("100x50", "120x160"), sizes);
    }
}
