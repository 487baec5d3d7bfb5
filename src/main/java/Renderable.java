/**
 * The base of the objects that draw themselves onto a Graphics context, such as BitmapFont.
 */
public abstract class Renderable {
}
