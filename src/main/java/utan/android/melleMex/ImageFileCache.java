package utan.android.melleMex;

/**
 * File level of the dictionary screen's picture cache. The screen only creates it; nothing is
 * stored in it yet.
 */
public class ImageFileCache {
}
