import org.junit.Test;

import static org.junit.Assert.*;

public class MathUtilTest {
   @Test
   public void theTiltMovesTilesOnePixelAFrame() {
      // as BallGame turns its start angle of -40 degrees into radians
      int degree = MathUtil.div(MathUtil.toFixed(360), MathUtil.mul(MathUtil.PI, MathUtil.toFixed(2)));
      int tilt = MathUtil.div(MathUtil.toFixed(-40), degree);
      assertEquals(-0.643, -MathUtil.sin(tilt) / -65536.0, 0.002);
      assertEquals(0.766, MathUtil.cos(tilt) / 65536.0, 0.002);
      assertEquals(1, MathUtil.toInt(-MathUtil.sin(tilt)));
   }

   @Test
   public void sinAndCosHoldOnEveryQuarter() {
      for (int degrees = -350; degrees <= 350; degrees += 25) {
         int angle = MathUtil.div(MathUtil.mul(MathUtil.toFixed(degrees), MathUtil.PI), MathUtil.toFixed(180));
         double radians = Math.toRadians(degrees);
         assertEquals(Math.sin(radians), MathUtil.sin(angle) / 65536.0, 0.001);
         assertEquals(Math.cos(radians), MathUtil.cos(angle) / 65536.0, 0.001);
      }
   }
}
