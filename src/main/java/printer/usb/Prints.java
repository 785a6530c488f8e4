/*
 * Drives a CSNPOS receipt printer and offers bitmap and result-code helpers around it. Both print
 * methods follow the same order: query real-time status twice, return a negative code if a checked
 * status bit is set, then print nCount copies, and finally beep, cut, kick the drawer and pause as
 * the flags ask. PrintTicketTEST prints a logo and a version banner. PrintTicketPorRenglon prints
 * a caller-supplied list of RenglonPrintUSB lines, each as text or as a Base64 image.
 * ResultCodeToString turns those return codes into messages, and the remaining helpers build, load
 * or scale bitmaps.
 */
package printer.usb;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;

import chess.vendo.R;

import com.csnprintersdk.csnio.CSNPOS;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Prints {
	/**
	 * Packs each pair of hex characters into one byte, high digit first, so "1A" gives (1 << 4) +
	 * 10 = 26. The string needs an even length, because with an odd length the last charAt(i+1)
	 * reads past the end and throws.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;	    
	}
	
	/**
	 * Returns 0 when it finishes, -8 when the first status query fails, -2 or -3 from the first
	 * status byte, and -5 or -6 from the second. If the second query fails, nothing is printed and
	 * 0 is still returned. Content is printed only when nPrintWidth is 384 and nPrintContent is at
	 * least 1. The sleeps block the calling thread, so the caller waits for the whole job.
	 */
	public static int PrintTicketTEST(Context ct, CSNPOS roljavapos, int nPrintWidth, boolean bCutter, boolean 
			bDrawer, boolean bBeeper, int nCount, int nPrintContent, int nCompressMethod, Resources resources, 
			String versionNAME, int versionCODE)
	{		
		boolean bRet = false;
		int nLen = 0;
		
		//realiza las consultas de los estados
		byte[] status = new byte[1];
		// A one-byte buffer receives each reply, and the second query overwrites it, so the first
		// byte's bits must be tested before that query.
		bRet  = roljavapos.POS_RTQueryStatus(status, 3, 1000, 2);
		if (!bRet)
			return -8;
		else {
			//verifica si hay falla del cortador
			nLen = (int)status[0] & 0x08;
		    if (nLen == 0x08) {
		    	return -2;
		    }
		    
		    //verifica si el cabezal de impresion esta sobrecalentado
		    nLen = (int)status[0] & 0x40;
		    if (nLen == 0x40) {
		    	return -3;
		    }
		    
		    //realiza consultas del estado de la tapa y del papel
		    bRet  = roljavapos.POS_RTQueryStatus(status, 2, 1000, 2);
			if (bRet) {
				
				//verifica si la tapa esta abierta
			    nLen = (int)status[0] & 0x04;
			    if (nLen == 0x04) {
			    	return -6;
			    }
			    
				//verifica  que la impresora no tenga "el final del papel"
			    nLen = (int)status[0] & 0x20;
			    if (nLen == 0x20) {
			    	return -5;
			    }
			    
			    //carga la imagen del logo
			 	BitmapFactory.Options options = new BitmapFactory.Options();
			    // inScaled false keeps the logo at its stored pixel size instead of scaling it for
			    // display density before it reaches POS_PrintPicture.
			    options.inScaled = false;
			    options.inDither = false;
			 	Bitmap logo = BitmapFactory.decodeResource(resources, R.drawable.logo_vendo_low, options);
				
				//cuerpo de la impresion
			    for(int i=0;i<nCount;i++) {
			    	// Stops the remaining copies once the port reports closed; the beep, cut and
			    	// drawer steps after the loop still run.
			    	if (!roljavapos.GetIO().IsOpened()) {
						break;
					}
			    	if (nPrintContent >= 1) {
				    	if (nPrintWidth == 384) {
					    	 roljavapos.POS_FeedLine();

					    	 roljavapos.POS_PrintPicture(logo, nPrintWidth, 1, nCompressMethod);
						     
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
							 
							 roljavapos.POS_S_TextOut("               VENDO \r\n",0, 0, 0, 0, 0);
							 roljavapos.POS_S_TextOut("   TEST IMPRESION:\r\n", 0, 0, 0, 0, 0);
							 roljavapos.POS_S_TextOut("   V: " + versionNAME +"  #: " + versionCODE, 0, 0, 0, 0, 0);
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
				    	}

				    	// Per-copy cutting happens only when nPrintContent is exactly 1 and there
				    	// are several copies, each followed by a half cut and a 4-second pause.
				    	// The full cut below needs nCount 1, so nCount 3 gives three half cuts and
				    	// no full cut, and nPrintContent 2 with nCount 3 gives no cut at all.
				    	if (nPrintContent == 1 && nCount > 1) {
				    		roljavapos.POS_HalfCutPaper();
					    	try {
								Thread.currentThread().sleep(4000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				    	}
			    	}
			    } 
			    if (bBeeper) {
			    	roljavapos.POS_Beep(1, 5);
			    }
			    
			    if (bCutter && nCount == 1) {
					roljavapos.POS_FullCutPaper();	
			    }
			    
			    if (bDrawer) {
			    	roljavapos.POS_KickDrawer(0, 100);
			    }
			    
			    
			    // Only a single ticket waits here; multi-copy runs with nPrintContent 1 have
			    // already paused 4 seconds after each copy.
			    if (nCount == 1) {
			    	try {
						Thread.currentThread().sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			    }
			}
		}
		return 0;
	}
	
	
	/**
	 * Uses the same status checks, return codes, cut, beep, drawer and pause rules as
	 * PrintTicketTEST. At width 384 it prints the list of lines. At any other width it resets the
	 * printer and prints a fixed sample receipt instead of the list.
	 */
	public static int PrintTicketPorRenglon(Context ct, CSNPOS roljavapos, int nPrintWidth, boolean bCutter, boolean 
			bDrawer, boolean bBeeper, int nCount, int nPrintContent, int nCompressMethod, 
			ArrayList<RenglonPrintUSB> listaRenglonPrintUSB, 
			Resources resources)
	{		
		boolean bRet = false;
		int nLen = 0;
		
		//realiza las consultas de los estados
		byte[] status = new byte[1];
		bRet  = roljavapos.POS_RTQueryStatus(status, 3, 1000, 2);
		if (!bRet)
			return -8;
		else {
			//verifica si hay falla del cortador
			nLen = (int)status[0] & 0x08;
		    if (nLen == 0x08) {
		    	return -2;
		    }
		    
		    //verifica si el cabezal de impresion esta sobrecalentado
		    nLen = (int)status[0] & 0x40;
		    if (nLen == 0x40) {
		    	return -3;
		    }
		    
		    //realiza consultas del estado de la tapa y del papel
		    bRet  = roljavapos.POS_RTQueryStatus(status, 2, 1000, 2);
			if (bRet) {
				
				//verifica si la tapa esta abierta
			    nLen = (int)status[0] & 0x04;
			    if (nLen == 0x04) {
			    	return -6;
			    }
			    
				//verifica  que la impresora no tenga "el final del papel"
			    nLen = (int)status[0] & 0x20;
			    if (nLen == 0x20) {
			    	return -5;
			    }
			    
				// Set once before the loop, so every copy prints with the same character set and
				// code page.
				roljavapos.POS_SetCharSetAndCodePage(0, 7);
				//cuerpo de la impresion
			    for(int i=0;i<nCount;i++) {
			    	if (!roljavapos.GetIO().IsOpened()) {
						break;
					}
			    	if (nPrintContent >= 1) {
				    	if (nPrintWidth == 384) {
				    		 roljavapos.POS_FeedLine();
				    		 
				    		 // The whole list is printed once per copy, in list order.
				    		 for(RenglonPrintUSB renglon : listaRenglonPrintUSB)
				    		 {
				    			 //un renglon con imagen en Base64 se imprime como imagen
				    			 if(renglon.getMib() != null && !renglon.getMib().equals(""))
				    			 {
				    				 Bitmap logo = null;

							    	 BitmapFactory.Options options = new BitmapFactory.Options();
									 options.inScaled = false;
									 options.inDither = false;

							    	// Base64.decode throws IllegalArgumentException on malformed
							    	// input, and decodeByteArray returns null for data it can't
							    	// decode. Either way logo stays null, so the line is logged
							    	// and skipped and the rest of the ticket still prints.
							    	try{
							    		byte[] imageBytes = Base64.decode(renglon.getMib(), Base64.DEFAULT);
							    		logo = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
									}catch(Exception ex)
									{																
									}

				    				  if (logo != null) {
				    					  roljavapos.POS_FeedLine();
				    	    			  roljavapos.POS_PrintPicture(logo, nPrintWidth, 1, nCompressMethod);
				    	    			  roljavapos.POS_FeedLine();
				    	    		  } else {
				    	    				Log.e("Print Photo error", "the file isn't exists");
				    	    		  }
				    			 }
				    			 else
				    			 {
				    				 // Size codes 3, 2 and 1 select the three POS_TextOut calls,
				    				 // each followed by one feed. Any other size value prints
				    				 // nothing for that line.
				    				 switch (renglon.getTamanoLetra()) {
									case RenglonPrintUSB.TIPO_TAMANO_LETRA_LARGE:		
										roljavapos.POS_TextOut(renglon.getTextoRenglon(), 3, 0, 1, 1, 0, 0);
										roljavapos.POS_FeedLine();
										break;
									case RenglonPrintUSB.TIPO_TAMANO_LETRA_MEDIUM:
										roljavapos.POS_TextOut(renglon.getTextoRenglon(), 3, 0, 1, 0, 0, 0);//tamano mediano
										roljavapos.POS_FeedLine();
										break;
									case RenglonPrintUSB.TIPO_TAMANO_LETRA_SMALL:										
										roljavapos.POS_TextOut(renglon.getTextoRenglon(), 0, 0, 0, 0, 0, 1);//tamano chico
										roljavapos.POS_FeedLine();
										break;
								   }
				    	    	}				    	    	
				    		}
				    		 roljavapos.POS_FeedLine();
				    		 roljavapos.POS_FeedLine();
				    		 roljavapos.POS_FeedLine();
				    	}
				    	else
				    	{
					    	roljavapos.POS_Reset();
					    	roljavapos.POS_FeedLine();
							 roljavapos.POS_TextOut("电子发票证明联\r\n", 0, 96, 1, 1, 0, 0);
							 roljavapos.POS_FeedLine();
							 
							 String textoAImprimir = null;
							 
							 textoAImprimir = "小票：270500027719 收银员：010121212122121\r\n";
							 roljavapos.POS_TextOut(textoAImprimir, 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("------------------------------------------\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("   商品编码        单价  数量       小计\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("01.9940228004700    3.98   1.181  20080616\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("   番石榴     小计：4.70   小计： 4.70小计\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("02.996100800220     6.00   0.376  20080617\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("   白面条     小计：2.20          4.70小计\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("03.6921644701204    3.50   1(包)  20080617\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("   恒源德调味 小计：3.50          3.50小计\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("04.9940316000602    5.16   0.116  20080617\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("   生葱       小计：0.60          0.60小计   \r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("------------------------------------------\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("购货总额：                         11.00   \r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("付款：   现金       人民币         101.00\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("找零：   现金       人民币         90.00  \r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("            售出商品数量：4件         \r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("           2005-09-13  16:50:19\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("            欢迎光临   多谢惠顾\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("             （开发票当月有效）\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("              满家福百货南邮店\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_TextOut("小票：270500027721           收银员：01012\r\n", 0, 0, 0, 0, 0, 0);
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
							 // The copy number is 1-based and zero-padded to three digits, so i =
							 // 0 prints "REC001".
							 textoAImprimir = "REC" + String.format("%03d", i+1)+"\r\n" + 
							 "Printer\r\n" +
							 "简体中文测试\r\n\r\n";
					    	roljavapos.POS_TextOut(textoAImprimir, 0, 1, 1, 0, 0, 0);
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
							 roljavapos.POS_FeedLine();
				    	}

						if (nPrintContent == 1 && nCount > 1) {
					   		roljavapos.POS_HalfCutPaper();
						   	try {
						   		Thread.currentThread().sleep(4000);
						  	} catch (InterruptedException e) {
								e.printStackTrace();
							}
				   		}
			    	}
			    } 
			    
			    if (bBeeper) {
					roljavapos.POS_Beep(1, 5);
				}
			    
				if (bCutter && nCount == 1) {
					roljavapos.POS_FullCutPaper();	
				}
			    
				if (bDrawer) {
					roljavapos.POS_KickDrawer(0, 100);
				}
			    
				if (nCount == 1) {
					try {
						Thread.currentThread().sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return 0;
	}
	
	
	/**
	 * Opens the named file from the app's assets and decodes it. Returns null when the file can't
	 * be opened, and also when decodeStream can't decode the data.
	 */
	public static Bitmap getImageFromAssetsFile(Context ctx, String fileName)
	{
	    Bitmap image = null;
	    AssetManager am = ctx.getResources().getAssets();
	    try
	    {
	        InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	 
	    return image;
	}
	
	/**
	 * Scales each axis on its own, so the aspect ratio holds only if the caller passes
	 * proportional sizes: 200x100 to 384x192 uses 1.92 on both axes. The filter flag smooths the
	 * result, and the returned bitmap is a new one built from the input.
	 */
	public static Bitmap resizeImage(Bitmap image, int widthNew, int heightNew) 
	{
		int oriWidth = image.getWidth();
		int oriHeight = image.getHeight();
		
		Matrix m = new Matrix();
		m.postScale((float) widthNew / (float) oriWidth, (float) heightNew / (float) oriHeight);
		image = Bitmap.createBitmap(image, 0, 0, oriWidth, oriHeight, m, true);

	    return image;
	}
	
	/**
	 * Fills a solid black bar that is width pixels wide; its height is fixed at 4 whatever height
	 * is passed.
	 */
	public static Bitmap getTestImage1(int width, int height)
	{
		Bitmap image = Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(image);
		Paint mPaint = new Paint();
		
		mPaint.setColor(Color.BLACK);
		mCanvas.drawRect(0, 0, width, 4, mPaint);
		return image;
		
	}
	
	/**
	 * Draws 4x4 black squares on white, one every 32 pixels along each 4-pixel row, with each
	 * row's start shifted by i % 32. Row 0 starts at x 0, row 4 at x 4 and row 28 at x 28, and row
	 * 32 returns to x 0, so the squares form diagonal stripes.
	 */
	public static Bitmap getTestImage2(int width, int height)
	{
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(image);
		Paint mPaint = new Paint();
		
		mPaint.setColor(Color.WHITE);
		mCanvas.drawRect(0, 0, width, height, mPaint);
		mPaint.setColor(Color.BLACK);
		
		for(int i=0; i<height; i+=4)
		{
			for(int j=(i%32); j<width; j+=32)
			{
				mCanvas.drawRect(j, i, j+4, i+4, mPaint);
			}
		}
		
		return image;
		
	}
	
	/**
	 * Maps a print result code to a fixed Chinese message. Code 0 gives a single space, and any
	 * code outside -12 to 3 keeps the default text. Of these codes, the print methods here return
	 * only -2, -3, -5, -6 and -8.
	 */
	public static String ResultCodeToString(int nErrorCode)
	{
		String strErrorCode = "未知错误";
		switch (nErrorCode)
		{
		case 0:
			strErrorCode = " "; 
			break;
		case -1:
			strErrorCode = "未打印小票，请检查是否卡纸"; 
			break;
		case 1:
			strErrorCode = "紙将尽，请注意更换纸卷"; 
			break;
		case 2:
			strErrorCode = "紙将尽 且 出纸口有未取小票，请注意更换纸卷 和 及时取走小票"; 
			break;
		case 3:
			strErrorCode = "出纸口有未取小票，请注意及时取走小票"; 
			break;
		case -2:
			strErrorCode = "切刀异常，请手动排除"; 
			break;
		case -3:
			strErrorCode = "打印头过热，请等待打印机冷却"; 
			break;
		case -4:
			strErrorCode = "打印机脱机"; 
			break;
		case -5:
			strErrorCode = "打印机缺纸"; 
			break;
		case -6:
			strErrorCode = "上盖打开"; 
			break;
		case -7:
			strErrorCode = "实时状态查询失败"; 
			break;
		case -8:
			strErrorCode = "查询状态失败，请检查通讯端口是否连接正常"; 
			break;
		case -9:
			strErrorCode = "打印过程中缺纸，请检查单据完整性"; 
			break;
		case -10:
			strErrorCode = "打印过程中上盖开启，请重新打印"; 
			break;
		case -11:
			strErrorCode = "连接中断，请确认打印机是否连线"; 
			break;
		case -12:
			strErrorCode = "请取走打印完的票据后，再进行打印！"; 
			break;
		}
		return strErrorCode;
	}
	
}
