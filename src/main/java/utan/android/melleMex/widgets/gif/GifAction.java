package utan.android.melleMex.widgets.gif;

//The GifAction interface is used to install listener of a Gif image
public interface GifAction{
    //Call back function after gif scanned completely
    public void parseOk(boolean parseStatus,int frameIndex);
}
