package utan.android.melleMex;

/**
 * Memory level of the dictionary screen's picture cache. The screen only creates it; nothing
 * is stored in it yet.
 */
public class ImageMemoryCache {
}
