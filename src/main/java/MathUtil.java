/** Fixed-point arithmetic in 16.16 format, so the game needs no floating point. */
final class MathUtil {
   /**
    * Pi times 65536, about 3.14159 in 16.16.
    */
   static final int PI = 205887;

   static int toFixed(int value) {
      return value << 16;
   }

   /** Rounds to the nearest integer. */
   static int toInt(int value) {
      // Adding half rounds: 1.5 (98304) gives 2, and -1.5 gives -1 because the shift floors.
      return (value + (1 << 15)) >> 16;
   }

   static int add(int a, int b) {
      return a + b;
   }

   static int mul(int a, int b) {
      // The long product keeps the high bits before shifting back.
      return (int)((long)a * b >> 16);
   }

   static int div(int a, int b) {
      // A zero divisor throws ArithmeticException.
      return (int)(((long)a << 16) / b);
   }

   /** Radians; a Taylor series on [-PI/2, PI/2]. */
   static int sin(int angle) {
      // Folds into [-PI, PI], then mirrors into [-PI/2, PI/2] where the series is accurate.
      angle %= 2 * PI;
      if (angle > PI) {
         angle -= 2 * PI;
      } else if (angle < -PI) {
         angle += 2 * PI;
      }
      if (angle > PI / 2) {
         angle = PI - angle;
      } else if (angle < -PI / 2) {
         angle = -PI - angle;
      }
      int square = mul(angle, angle);
      int term = angle;
      int sum = angle;
      // Adds terms through angle^9 / 9!.
      for (int n = 2; n <= 8; n += 2) {
         term = -mul(term, square) / (n * (n + 1));
         sum += term;
      }
      return sum;
   }

   static int cos(int angle) {
      return sin(angle + PI / 2);
   }
}
