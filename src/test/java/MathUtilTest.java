import org.junit.Test;

import static org.junit.Assert.*;

public class MathUtilTest {
   @Test
   public void theTiltMovesTilesOnePixelAFrame() {
      // as BallGame turns its start angle of -40 degrees into radians
      int degree = MathUtil.div(MathUtil.toFixed(360), MathUtil.mul(MathUtil.PI, MathUtil.toFixed(2)));
      int tilt = MathUtil.div(MathUtil.toFixed(-40), degree);
      assertEquals(0.643, -MathUtil.sin(tilt) / 65536.0, 0.002);
      // sin(-40°) is about -0.643 and rounds to a 1-pixel step.
      assertEquals(1, MathUtil.toInt(-MathUtil.sin(tilt)));
   }
}
