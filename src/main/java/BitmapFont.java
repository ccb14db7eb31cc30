import javax.microedition.lcdui.Image;

/** A font cut from an image strip, one glyph per character; the game draws with the phone's fonts. */
final class BitmapFont {
   /**
    * Stores nothing, so the image, characters and spacing have no effect.
    */
   BitmapFont(Image image, String chars, int spacing) {
   }
}
