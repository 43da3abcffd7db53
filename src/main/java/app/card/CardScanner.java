/*
 * Turns a picked gallery image into a card recognition result for the capture screen. pickImage
 * asks the system for an image, and handleImageResult decodes that image downsampled, shows a
 * progress dialog and runs recognize on a worker thread. recognize calls the native engine and
 * fills the shared fields cardInfo and recognized. The worker then messages handler, which runs on
 * the thread that built this object, dismisses the dialog, frees the image, publishes status and
 * card info to RecCardManager and finishes the activity. recognizeCard does the same parsing as a
 * static, synchronous call that returns the result.
 */
package app.card;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

import dalravex.cardrec.CaptureActivity;
import dalravex.cardrec.CardInfo;
import dalravex.cardrec.RecCardManager;
import dalravex.cardrec.RecoItem;
import dalravex.cardrec.Status;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

public class CardScanner {
	private CaptureActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Decoded input image, set on the calling thread, read by the worker thread and recycled by
	 * the handler once recognition ends.
	 */
	private Bitmap image = null;
	/**
	 * Written by the worker thread and read by the handler after the worker's message arrives,
	 * which decides success or failure.
	 */
	private boolean recognized;
	/**
	 * Built by the worker thread; the handler hands it to RecCardManager and then clears it.
	 */
	private CardInfo cardInfo;
	
	public CardScanner(CaptureActivity activity)
	{
		this.activity =activity;
	}
	
	/**
	 * Leaves activity null, so the instance methods that use the activity cannot run; the static
	 * recognizeCard needs no instance.
	 */
	public CardScanner() {}
	
	 public void pickImage()
	 {
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		 intent.setType("image/*");
		 // The picked image's Uri comes back to the activity as a result tagged with the PHOTO_ID
		 // request code.
		 activity.startActivityForResult(intent, CaptureActivity.PHOTO_ID);
	 }
	 
	 public void	handleImageResult(Intent data)
	 {
		 
		 Uri imageUri = data.getData();
		 ContentResolver contentResolver = activity.getContentResolver();
		 try
		 {
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  // With inJustDecodeBounds set, decodeStream reads only the dimensions into opts and
		  // allocates no pixels, so the image is opened a second time below for the real decode.
		  opts.inJustDecodeBounds = true;
		  InputStream boundsStream = contentResolver.openInputStream(imageUri);
		  BitmapFactory.decodeStream(boundsStream,
		   null, opts);		
		  boundsStream.close();
		  int height = opts.outHeight;
		  int width = opts.outWidth;
		  Logger2.debug(" width: "+ width + " heigth:" + height);
		  
		  // downsample large images so the shorter side ends up around 500px
		  int inSampleSize = 1;
		  int maxSize = Math.min(height, width);
		  if(maxSize >1000)
		  {
			  // Example: a 3000x4000 photo has a shorter side of 3000, giving inSampleSize 6; any
			  // image whose shorter side is 1000 or less decodes at full size.
			  inSampleSize = (int)(maxSize /500.0f );
		  }
		  
		  opts.inJustDecodeBounds = false;
		  opts.inSampleSize = inSampleSize;		
		  opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		  // The first stream was consumed by the bounds pass, so a fresh stream is needed.
		  InputStream imageStream = contentResolver.openInputStream(imageUri);
		  image = BitmapFactory.decodeStream(imageStream,
			   null, opts);
		  imageStream.close();
		  
		  // A decode that yields no bitmap reports SCAN_FAILED and closes the screen without
		  // starting recognition.
		  if(image ==null)
		  {
			  RecCardManager.getInstance().setStatus(Status.SCAN_FAILED);
			  activity.finish();
			  return ;
		  }
		  Logger2.debug("size: "+ image.getByteCount()+ " width: "+ image.getWidth() + " heigth:" + image.getHeight() +"inSampleSize:"+ inSampleSize);
			  
		  // recognize off the UI thread, then report through the handler
		  progressDialog = ProgressDialog.show(activity, null, "正在识别，请稍候",false, true);
			// The message is sent after the catch, so an Exception from recognize still reaches
			// the handler, which then dismisses the dialog and reports failure.
			Thread thread = new Thread()
			{
				public void run()
				{

					try
					{
						recognize(image);
					}
					catch (Exception e)
					{
						recognized = false;
						Logger2.error(e.getMessage());
					}
					handler.sendEmptyMessage(0);	
				}
			};
			
			thread.start();
		 }catch (Exception e) 
		 {
			Logger2.error(e.getMessage());
			RecCardManager.getInstance().setStatus(Status.SCAN_FAILED);
			activity.finish();
		 }
	 }
	 
	/**
	 * Runs on the worker thread. The engine fills cardContent with encoded result bytes, length[0]
	 * with their count and coordinate with field rectangles, and returns the full image. A
	 * positive length means a card was read: recognized is set and cardInfo is built from the
	 * decoded result. Any other card type leaves both fields unchanged.
	 */
	private void recognize(Bitmap image) {
		byte[] cardContent = new byte[4096];
		int[] length = new int[16];
		int[] coordinate = new int[64];
		Bitmap full = null;
		switch (RecCardManager.getInstance().getType()) {

		case DALRAVEXCardTypeIDCARD:
			full = DALRAVEXEngine.nativeRecoIDCardStillImageV2(
					image, 
					0,
					1,
					cardContent,
					4096,
					coordinate,
					length);
			if (length[0] > 0) {
				
				cardInfo = new CardInfo();
				{
					cardInfo.cardType = 1000;
								
					// Only the first length[0] bytes of the 4096-byte buffer hold the engine's
					// result.
					EXIDCardResult idResult = EXIDCardResult.decode(cardContent, length[0]);
					
					
					idResult.setRects(coordinate);
					idResult.SetBitmap(full);
					cardInfo.pageType = idResult.type;
					cardInfo.cardImg = idResult.stdCardIm;
					
					// Page type 1 yields name, sex, nation, address, ID number, birth date and
					// face items; each rectangle is stored as "left,top,right,bottom".
					if(cardInfo.pageType ==1)
					{
						RecoItem item = new RecoItem();
						item.KeyWord = "姓名";
						item.OCRText = idResult.name;
						item.rect = idResult.rtName.left +","+ idResult.rtName.top +","+ idResult.rtName.right +","+idResult.rtName.bottom;
						cardInfo.itemArray.add(item);
						
						item = new RecoItem();
						item.KeyWord = "性别";
						item.OCRText = idResult.sex;
						item.rect = idResult.rtSex.left +","+ idResult.rtSex.top +","+ idResult.rtSex.right +","+idResult.rtSex.bottom;
						cardInfo.itemArray.add(item);
						
						item = new RecoItem();
						item.KeyWord = "民族";
						item.OCRText = idResult.nation;	
						item.rect = idResult.rtNation.left +","+ idResult.rtNation.top +","+ idResult.rtNation.right +","+idResult.rtNation.bottom;
						cardInfo.itemArray.add(item);
						
						
						item = new RecoItem();
						item.KeyWord = "住址";
						item.OCRText = idResult.address;							
						item.rect = idResult.rtAddress.left +","+ idResult.rtAddress.top +","+ idResult.rtAddress.right +","+idResult.rtAddress.bottom;
						cardInfo.itemArray.add(item);
						
						
						item = new RecoItem();
						item.KeyWord = "公民身份号码";
						item.OCRText = idResult.cardnum;
						item.rect = idResult.rtIDNum.left +","+ idResult.rtIDNum.top +","+ idResult.rtIDNum.right +","+idResult.rtIDNum.bottom;
						cardInfo.itemArray.add(item);
						
						// The birth date item has no rectangle set.
						item = new RecoItem();
						item.KeyWord = "出生日期";
						item.OCRText = idResult.birth;
						cardInfo.itemArray.add(item);
						
						item = new RecoItem();
						item.KeyWord = "人脸区域";
						item.OCRText = "";							
						item.rect = idResult.rtFace.left +","+ idResult.rtFace.top +","+ idResult.rtFace.right +","+idResult.rtFace.bottom;
						cardInfo.itemArray.add(item);
						
						
						// Crops the face region out of the standardized card image using the same
						// rectangle as the face item.
						cardInfo.faceImg = Bitmap.createBitmap(idResult.stdCardIm, idResult.rtFace.left, idResult.rtFace.top, idResult.rtFace.width(), idResult.rtFace.height());							
		
					}
					else if(cardInfo.pageType ==2)
					{
						RecoItem item = new RecoItem();
						item.KeyWord = "签发机关";
						item.OCRText = idResult.office;
						item.rect = idResult.rtOffice.left +","+ idResult.rtOffice.top +","+ idResult.rtOffice.right +","+idResult.rtOffice.bottom;
						cardInfo.itemArray.add(item);
						
						item = new RecoItem();
						item.KeyWord = "有效日期";
						item.OCRText = idResult.validdate;
						item.rect = idResult.rtValid.left +","+ idResult.rtValid.top +","+ idResult.rtValid.right +","+idResult.rtValid.bottom;
						cardInfo.itemArray.add(item);
					}
					
				}
				recognized =true;
			}
			else {
				recognized =false;
			}
			break;
			
		default:
			break;
		}
	}	
	
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
	 * CardScanner, so handleMessage runs there. The worker's message is how results move back to
	 * that thread, and the message content is ignored.
	 */
	private  Handler handler = new  Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			progressDialog.dismiss();
			// The decoded input is no longer needed once recognition has finished, so its pixel
			// memory is released here.
			if(image!= null && !image.isRecycled())
			{
					image.recycle();
					image = null;
			}
			if(recognized)
        	{
        		RecCardManager.getInstance().setStatus(Status.SCAN_SUCCESS);
        		RecCardManager.getInstance().setCardInfo(cardInfo);
        		// After the hand-off, RecCardManager holds the result and this scanner keeps no
        		// reference to it.
        		cardInfo = null;
        		
        		activity.finish();		
        	}	
        	else
        	{
        		RecCardManager.getInstance().setStatus(Status.SCAN_FAILED);
        		activity.finish();
        	}		    			
			
		}
		
	};
	
	/**
	 * Synchronous counterpart of recognize that runs on the caller's thread and touches no fields.
	 * Returns null when type is not the ID card type or the engine reads no content.
	 */
	public static CardInfo recognizeCard(Bitmap image, RecCardManager.cardType type) {
		CardInfo cardInfo = null;
		byte[] cardContent = new byte[4096];
		int[] length = new int[16];
		int[] coordinate = new int[64];
		Bitmap full = null;
		switch (type) {

		case DALRAVEXCardTypeIDCARD:
			full = DALRAVEXEngine.nativeRecoIDCardStillImageV2(image, 0,
					1, cardContent, 4096, coordinate, length);
			if (length[0] > 0) {
				cardInfo = new CardInfo();
				{
					cardInfo.cardType = 1000;

					EXIDCardResult idResult = EXIDCardResult.decode(cardContent, length[0]);
					idResult.setRects(coordinate);
					idResult.SetBitmap(full);
					cardInfo.pageType = idResult.type;
					cardInfo.cardImg = idResult.stdCardIm;

					if (cardInfo.pageType == 1) {
						RecoItem item = new RecoItem();
						item.KeyWord = "姓名";
						item.OCRText = idResult.name;
						item.rect = idResult.rtName.left + "," + idResult.rtName.top + "," + idResult.rtName.right
								+ "," + idResult.rtName.bottom;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						item.KeyWord = "性别";
						item.OCRText = idResult.sex;
						item.rect = idResult.rtSex.left + "," + idResult.rtSex.top + "," + idResult.rtSex.right + ","
								+ idResult.rtSex.bottom;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						item.KeyWord = "民族";
						item.OCRText = idResult.nation;
						item.rect = idResult.rtNation.left + "," + idResult.rtNation.top + "," + idResult.rtNation.right
								+ "," + idResult.rtNation.bottom;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						item.KeyWord = "住址";
						item.OCRText = idResult.address;
						item.rect = idResult.rtAddress.left + "," + idResult.rtAddress.top + ","
								+ idResult.rtAddress.right + "," + idResult.rtAddress.bottom;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						// This label text differs from the one recognize uses for the same field,
						// so code matching on KeyWord sees different strings depending on which
						// path produced the result.
						item.KeyWord = "公民身份证号";
						item.OCRText = idResult.cardnum;
						item.rect = idResult.rtIDNum.left + "," + idResult.rtIDNum.top + "," + idResult.rtIDNum.right
								+ "," + idResult.rtIDNum.bottom;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						item.KeyWord = "出生日期";
						item.OCRText = idResult.birth;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						item.KeyWord = "人脸区域";
						item.OCRText = "";
						item.rect = idResult.rtFace.left + "," + idResult.rtFace.top + "," + idResult.rtFace.right + ","
								+ idResult.rtFace.bottom;
						cardInfo.itemArray.add(item);

						cardInfo.faceImg = Bitmap.createBitmap(idResult.stdCardIm, idResult.rtFace.left, idResult.rtFace.top,
								idResult.rtFace.width(), idResult.rtFace.height());

					}
					else if (cardInfo.pageType == 2) {
						RecoItem item = new RecoItem();
						item.KeyWord = "签发机关";
						item.OCRText = idResult.office;
						item.rect = idResult.rtOffice.left + "," + idResult.rtOffice.top + "," + idResult.rtOffice.right
								+ "," + idResult.rtOffice.bottom;
						cardInfo.itemArray.add(item);

						item = new RecoItem();
						item.KeyWord = "有效日期";
						item.OCRText = idResult.validdate;
						item.rect = idResult.rtValid.left + "," + idResult.rtValid.top + "," + idResult.rtValid.right
								+ "," + idResult.rtValid.bottom;
						cardInfo.itemArray.add(item);
					}

				}
			}
			break;

		default:
			break;
		}
		
		return cardInfo;
	}
}
