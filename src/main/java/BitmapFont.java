import javax.microedition.lcdui.Image;

/** A font cut from an image strip: one glyph per character of chars, in order. */
final class BitmapFont {
   private final Image image;
   private final String chars;
   private final int spacing;

   BitmapFont(Image image, String chars, int spacing) {
      this.image = image;
      this.chars = chars;
      this.spacing = spacing;
   }
}
