/*
 * Draws a flash button bitmap at a fixed size, centred on the canvas's current origin. Also keeps
 * a torch on/off flag; setTorch updates and logs that flag without touching any camera.
 */
package app.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import dalravex.cardrec.RecCardManager;

public class FlashOverlay {

    public static final String TAG = "l";
	

    public static final int DENSITY = 96;

    /**
     * Set only by setTorch; nothing in this class reads it.
     */
    public boolean torchOn = false;
    public float width, height;

    public static final float SCALE = 5.0f;


    public FlashOverlay(float width, float height){
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Context context){
        
    	// The save and restore pair undoes the translate below, so later drawing on the canvas is
    	// not shifted.
    	canvas.save();
    	int flashBtnId = ResourceUtil.getResourceId(RecCardManager.getInstance().getStatusMessage(), "drawable", "flash");
        Bitmap flashBmp = BitmapFactory.decodeResource(context.getResources(), flashBtnId);

        // Shifting by half the size puts the bitmap's centre at the current origin.
        canvas.translate(-this.width/2, -this.height/2);

        drawScaledBitmap(canvas, flashBmp, 0, 0, (int)width, (int)height, 0, 0);

        canvas.restore();
        

    }
    
    /**
     * drawBitmap gets a null source rectangle, so the whole bitmap is scaled into the dstWidth by
     * dstHeight area at dstLeft, dstTop.
     */
    public void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int dstLeft, int dstTop, int dstWidth, int dstHeight, int srcLeft, int srcTop)
	{
		Rect src  = new Rect();
		Rect dst  = new Rect();
		
		src.left 	= srcLeft;
		src.top 	= srcTop;
		src.right 	= srcLeft + dstWidth;
		src.bottom 	= srcTop  + dstHeight;
		
		dst.left 	= dstLeft;
		dst.top 	= dstTop;
		dst.right	= dstLeft + dstWidth;
		dst.bottom	= dstTop  + dstHeight;
		
		canvas.drawBitmap(bitmap, null, dst, null);

	}

    public void setTorch(boolean on){
        Logger2.info("Torch " + (on ? "ON" : "OFF"));
        this.torchOn = on;
    }

}
