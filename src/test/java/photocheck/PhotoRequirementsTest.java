package photocheck;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import model.CropAspectRatio;
import model.PhotoParameter;

/** The requirement builders, Range2's rounding and CropSpec's fitting. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRequirementsTest {

    private static List<PhotoParameter> parameters(List<Requirement> requirements) {
        List<PhotoParameter> list = new ArrayList<>();
        for (Requirement requirement : requirements) list.add(requirement.getParameter());
        return list;
    }

    @Test
    public void buildersGiveFreshListsInTheirOrder() {
        assertEquals(List.of(PhotoParameter.FACE_MID_POINT_HORIZONTAL_POSITION, PhotoParameter.FACE_MID_POINT_VERTICAL_POSITION,
                PhotoParameter.HEAD_HEIGHT_RATIO, PhotoParameter.HEAD_WIDTH_RATIO, PhotoParameter.EYES_DISTANCE,
                PhotoParameter.YAW, PhotoParameter.PITCH, PhotoParameter.ROLL), parameters(HeadPositionRequirements.all()));
        assertEquals(PhotoParameter.EYES_RED, EyeRequirements.all().get(4).getParameter());
        assertEquals(6.0, OcclusionRequirements.all().get(2).getRange().getMax(), 0);
        assertEquals(7.0, QualityRequirements.faceDynamicRange().getRange().getMin(), 0);
        assertEquals(0.6, PoseRequirements.all().get(0).getRange().getMin(), 0);

        List<Requirement> first = LightingRequirements.all();
        first.get(0).withLimits(0.1, 0.2);
        first.remove(1);
        assertNull(LightingRequirements.all().get(0).getLimits());
        assertEquals(4, LightingRequirements.all().size());

        assertEquals(Integer.valueOf(Color.WHITE), ((ColorRequirement) BackgroundRequirements.all().get(3)).getColorValue());
        assertEquals(Integer.valueOf(Color.RED), BackgroundRequirements.backgroundColorMatch(Color.RED).getColorValue());
    }

    @Test
    public void rangesAreOrderedAndRoundedExceptSingleValues() {
        Range2 height = ImageRequirements.imageHeight(300.125, 100.004).getRange();
        assertEquals(100.0, height.getMin(), 0);
        assertEquals(300.13, height.getMax(), 0);
        Range2 negative = new Range2(-0.125, 5, 99);
        assertEquals(-0.13, negative.getMin(), 0);
        assertEquals(5.0, negative.getMax(), 0);
        Range2 channels = ImageRequirements.imageChannelsNumber(3.333).getRange();
        assertEquals(3.333, channels.getMin(), 0);
        assertEquals(3.333, channels.getMax(), 0);
        assertEquals(0.56, EyeRequirements.offGaze().withLimits(0.555, 0.1).getLimits().getMax(), 0);
        assertEquals(240.0, HeadPositionRequirements.eyesDistance().getRange().getMin(), 0);
    }

    @Test
    public void cropSpecFitsTheOutputSizeToItsRatio() {
        assertEquals(new Size(300, 400), new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4, new Size(400, 300)).getOutputSize());
        Size kept = new Size(300, 400);
        assertSame(kept, new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4, kept, 2).getOutputSize());
        assertEquals(new Size(80, 80), new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1, new Size(50, 40)).getOutputSize());
        assertEquals(new Size(77, 100), new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9, new Size(100, 100)).getOutputSize());
        assertEquals(new Size(80, 100), new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5, new Size(100, 90)).getOutputSize());
        assertEquals(new Size(60, 90), new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3, new Size(90, 60)).getOutputSize());
        CropSpec strict = new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3, null, 1, true);
        assertNull(strict.getOutputSize());
        assertNull(new CropSpec(CropAspectRatio.OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1).getStrict());
    }
}
