/*
 * Runs the car upgrade shop between races. pressedKey moves the selection, buys levels with the
 * shared CarInteraction cash and upgrade levels, and leaves the screen; drawCarUpgradeScreen
 * paints whatever state pressedKey left. There are two rows: selectedMenu 0 picks engine, nitro or
 * suspension, and selectedMenu 1 steps through that part's levels 0 to 2. The three bar values are
 * kept apart from the bought levels so a bar can preview the level under the cursor.
 * initUpgradeScreen must run before the first draw, because drawing uses the sprites it builds,
 * and leaving toward the next race releases them.
 */
package game.car;

import game.ApplicationCanvas;
import game.FinalData;
import game.FinalFonts;
import game.IsoRace;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import utils.CustomFont;
import utils.ImageSet;
import utils.Sounds;
import utils.SpriteGame;

public class CarUpgrade{
	private Sounds sound;

	public void loadImages(){
	}

	//---------------------------------------------
	// CarUpgrade Constructor
	//---------------------------------------------
	public CarUpgrade( Sounds sound){
		this.sound=sound;
	}

	//-------------------------------------------------
	// Car upgrade variables
	//-------------------------------------------------
	private char [][] upgradeText = {IsoRace.getCharArray("engine"),IsoRace.getCharArray("nitro"),IsoRace.getCharArray("suspension")};
	private int selectedMenu;             //=0 choose part / =1 choose upgrade level
	private SpriteGame menuFlamesSprite;
	private SpriteGame partUpgrade=null; 
	private SpriteGame selectedArrowsSprite;
	private int selectedUpgrade;          //engine nitro or suspension
	private int selectedUpgradeOption;    //shown upgrade level of the selected part
	/**
	 * Bar lengths in segments for engine, nitro and suspension. Each is 0 to 3 and shows the
	 * bought level, or for the part being viewed the previewed level plus one.
	 */
	private int engineSelectedUpgrade;
	private int nitroSelectedUpgrade;
	private int suspSelectedUpgrade;
	private boolean notEnoughMoney;       //can we buy or not?

	//-------------------------------------------
	// CarUpgrade Variables initialization
	//-------------------------------------------
	{
		selectedMenu = 0;
		partUpgrade=null;
		selectedUpgrade=0;
		selectedUpgradeOption=0;
		// The engine bar starts at one segment because engine is the part selected at start, and
		// its bar previews option 0 plus one.
		engineSelectedUpgrade=1;
		nitroSelectedUpgrade=0;
		suspSelectedUpgrade=0;
		notEnoughMoney = false;
	}

	//-------------------------------------------
	// Key handling
	//-------------------------------------------
	public void pressedKey(int keyPressed, 
								 boolean qualifiedToNextRace, int playerScore, 
								 ApplicationCanvas appCanvas, IsoRace midlet) {
		// Confirm does nothing when qualifiedToNextRace is false. From the part row it moves to
		// the level row. On the level row it buys only when the shown option equals the part's
		// bought level, which is the next level not yet owned.
		if( keyPressed==IsoRace.R_FUNCTION||keyPressed==Canvas.FIRE){
			if(qualifiedToNextRace){if(selectedMenu==0){
					// When cash is short, notEnoughMoney is set instead. The draw then shows the
					// message until an arrow key, leaving, or a later successful purchase clears
					// it.
					selectedMenu=1;}else{if(selectedUpgradeOption==
					   CarInteraction.upgradeLevel[selectedUpgrade] && 
					   selectedMenu==1)
					{if(CarInteraction.playerCash>=
						(selectedUpgradeOption+1)*1000){
						 //---- buy the upgrade
						notEnoughMoney = false;   //reset this error
						// Price is (option+1)*1000, so option 0 costs 1000 and option 2 costs
						// 3000. Example: with 2500 cash on option 1 at level 1, cash becomes 500
						// and the level goes from 1 to 2.
						CarInteraction.playerCash-=
							(selectedUpgradeOption+1)*1000;
						CarInteraction.upgradeLevel[selectedUpgrade]++;
						// The bar is set to option+1, which now equals the new bought level.
						switch (selectedUpgrade){
							case 0:engineSelectedUpgrade=
									   selectedUpgradeOption+1;break;
							case 1:nitroSelectedUpgrade=
									   selectedUpgradeOption+1;break;
							case 2:suspSelectedUpgrade=
									   selectedUpgradeOption+1;break;}}
						else{notEnoughMoney = true;//--- engine/nitro/susp
						   }//---- if you don't have enough money
					}}}}
		else if(keyPressed==Canvas.KEY_NUM0) { 
			// Adds 3000 to the shared cash with no other condition.
			CarInteraction.playerCash+=3000;
		}else if(keyPressed==IsoRace.L_FUNCTION||keyPressed==Canvas.KEY_STAR){
			//left soft key or star: leave the upgrade screen
			notEnoughMoney = false;
			// currentTrack equal to the number of track names leads to the finish screen.
			// Otherwise the configuration is saved and menu graphics are swapped for game graphics
			// before the briefing screen.
			if (appCanvas.currentTrack==FinalData.trackNames.length)//this is last track
				appCanvas.goTo(FinalData.FINISH_GAME_SCREEN);
			else{//not last track
				midlet.saveConfiguration(false);
				try {
					// The screen switches to code -25 before the image swap and to the briefing
					// screen after it.
					appCanvas.goTo((byte)-25);
		     		ImageSet.clearMenuImages();
		     		ImageSet.menuImagesLoaded=false;
		     		
		     		// The flame and part sprites are released here, so initUpgradeScreen must run
		     		// again before this screen is drawn next time.
		     		clearSprites();
		     		ImageSet.loadGameImages();
		     		ImageSet.gameImagesLoaded=true;
	     		} catch (IOException ioe) {
		     		// A failed load only prints a message; control still goes on to the briefing
		     		// screen.
		     		System.out.println("clearing loading error");
	     		}
	     		System.gc();
				appCanvas.goTo(FinalData.BREFING_SCREEN);  
			}
		}else if(keyPressed==Canvas.RIGHT){
			notEnoughMoney = false;      //don't show notenoughmoney error
			// On the level row the option stops at 2, so the right key never passes the third
			// level. Each step sets the part's bar to option+1.
			if(selectedUpgradeOption<2&&selectedMenu==1){
				selectedUpgradeOption++;     //in menu 1 we set levels
				switch (selectedUpgrade){    //0/1/2: engine/nitro/susp upgr.
				case 0:engineSelectedUpgrade=selectedUpgradeOption+1;break;
				case 1:nitroSelectedUpgrade=selectedUpgradeOption+1;break;
				case 2:suspSelectedUpgrade=selectedUpgradeOption+1;break;
				}
			}else if (selectedMenu==0){    //in menu 0 we set util
				selectedUpgrade++;     //engine/nitro/susp
				// The part index wraps from 2 back to 0, bounded by the number of part names.
				if (selectedUpgrade>(upgradeText.length -1))
								   selectedUpgrade = 0;
				// The cursor jumps to the part's bought level, which is the first unbought level,
				// or 3 when all are bought.
				selectedUpgradeOption=CarInteraction.upgradeLevel
											[selectedUpgrade];
				//--- load upgrade sprite
				partUpgrade=new SpriteGame(ImageSet.getMenuImage
										   (FinalData.upg_parts
										   [selectedUpgrade]),
										   FinalData.upgradeFramesWidth
										   [selectedUpgrade],
										   FinalData.upgradeFramesHeight
										   [selectedUpgrade]);
				//--- set upgrade option
				switch (selectedUpgrade){
				// The selected part's bar previews its next level (level+1, held at 3) and the
				// others show their bought level. Example: levels {1,0,3} with suspension chosen
				// give bars 1, 0 and 3.
				case 0:
					engineSelectedUpgrade=
						CarInteraction.upgradeLevel[0]+1;
					if(engineSelectedUpgrade>3)
						engineSelectedUpgrade--;
					nitroSelectedUpgrade=
						CarInteraction.upgradeLevel[1];
					suspSelectedUpgrade=
						CarInteraction.upgradeLevel[2];break;
				case 1:
					engineSelectedUpgrade=
						CarInteraction.upgradeLevel[0];
					nitroSelectedUpgrade=
						CarInteraction.upgradeLevel[1]+1;
					if(nitroSelectedUpgrade>3)
						nitroSelectedUpgrade--;
					suspSelectedUpgrade=
						CarInteraction.upgradeLevel[2];break;
				case 2:
					engineSelectedUpgrade=
						CarInteraction.upgradeLevel[0];
					nitroSelectedUpgrade=
						CarInteraction.upgradeLevel[1];
					suspSelectedUpgrade=
						CarInteraction.upgradeLevel[2]+1;
					if(suspSelectedUpgrade>3)
						suspSelectedUpgrade--;break;}
			}
		}else if(keyPressed==Canvas.LEFT){
			notEnoughMoney = false;
			// Left stops at option 0; otherwise it mirrors the right key on the level row.
			if(selectedUpgradeOption>0&&selectedMenu==1){
				selectedUpgradeOption--;     //upgrading engine/nitro/susp
				switch (selectedUpgrade){
				case 0:
					engineSelectedUpgrade=
						selectedUpgradeOption+1;break;
				case 1:
					nitroSelectedUpgrade=
						selectedUpgradeOption+1;break;
				case 2:
					suspSelectedUpgrade=
						selectedUpgradeOption+1;break;}		
			}else if (selectedMenu==0){
				selectedUpgrade--;        //set engine/nitro/susp
				// The part index wraps from 0 to 2.
				if(selectedUpgrade<0)
					selectedUpgrade=2;
				//--------------set upgraded level
				selectedUpgradeOption=CarInteraction.upgradeLevel[selectedUpgrade];
				//--------------load proper image
				partUpgrade = new SpriteGame(ImageSet.getMenuImage(
														 FinalData.upg_parts
														 [selectedUpgrade]),
														 FinalData.upgradeFramesWidth
														 [selectedUpgrade],
														 FinalData.upgradeFramesHeight
														 [selectedUpgrade]);
				//------------- set upgrade option
				switch (selectedUpgrade){
				// Same bar preview rule as the right key.
				case 0:
					engineSelectedUpgrade=
						CarInteraction.upgradeLevel
									[0]+1;
					if(engineSelectedUpgrade>3)
						engineSelectedUpgrade--;
					nitroSelectedUpgrade=
						CarInteraction.upgradeLevel
									[1];
					suspSelectedUpgrade=
						CarInteraction.upgradeLevel
									[2];break;
				case 1:
					engineSelectedUpgrade=
						CarInteraction.upgradeLevel
									[0];
					nitroSelectedUpgrade=
						CarInteraction.upgradeLevel
									[1]+1;
					if(nitroSelectedUpgrade>3)
						nitroSelectedUpgrade--;
					suspSelectedUpgrade=
						CarInteraction.upgradeLevel
									[2];break;
				case 2:
					engineSelectedUpgrade=
						CarInteraction.upgradeLevel
									[0];
					nitroSelectedUpgrade=
						CarInteraction.upgradeLevel
									[1];
					suspSelectedUpgrade=
						CarInteraction.upgradeLevel
									[2]+1;
					if(suspSelectedUpgrade>3)
						suspSelectedUpgrade--;break;
				}
			}
		}else if(keyPressed==Canvas.DOWN){
			// With only two rows, down and up each just toggle selectedMenu between 0 and 1.
			selectedMenu--;         //in car upgrade menu
			if(selectedMenu<0)
				selectedMenu=1;         //loop down key
			notEnoughMoney = false;
		}
		else if(keyPressed==Canvas.UP){
			selectedMenu++;         //in car upgrade menu
			if(selectedMenu>1)
				selectedMenu=0;         //cycle up key
			notEnoughMoney = false;
			}
	}

	//-------------------------------------------
	// carUpgrade screen
	//-------------------------------------------
	public void drawCarUpgradeScreen(Graphics g, CarInteraction carInter)throws IOException{
		int dyX, dyY, dyNotEnMon, yCash;
		int x0,x;
		int yUpgrImage, yCharacteristic, yArrows;
		String cash0String, cash1String, cashString;
		int shiftUPGRADE;
		int shiftYcharacteristics;
		CustomFont fontParams = null;
		CustomFont fontTitle = null;
		CustomFont fontNEM = null;
		CustomFont boughtFont = null;
		
		
		//------------------------------- draw window
		g.setColor(0x000000);
		// The black fill first leaves any area not covered by the background image black.
		g.fillRect(0,0,IsoRace.SCREEN_WIDTH,IsoRace.SCREEN_HEIGHT);
		g.drawImage(ImageSet.getMenuImage (FinalData.img_backgroud),0,0,Graphics.TOP|Graphics.LEFT);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_topBar),0,IsoRace.SCREEN_HEIGHT/64,Graphics.TOP|Graphics.LEFT);
		
		
		dyX = 0;
		dyY = 0;

		shiftUPGRADE=0;
		// Vertical layout is in percent of screen height: cash line at 25%, part image at 40%,
		// part name row at 85%.
		yCash	= 25*IsoRace.SCREEN_HEIGHT/100;
		yUpgrImage = 40*IsoRace.SCREEN_HEIGHT/100;
		yArrows = 85*IsoRace.SCREEN_HEIGHT/100;
		// x0 is the left edge of the labels and x the left edge of the power bars. The next
		// language switch sets x again for languages 0 to 4.
		switch (IsoRace.cfg_lang){ 
		case 0:
			x0 = IsoRace.SCREEN_WIDTH/12;
			x = 10*IsoRace.SCREEN_WIDTH/24;
			break;
		case 4:
			x0= IsoRace.SCREEN_WIDTH/18;
			x=  12*IsoRace.SCREEN_WIDTH/24;
			break;
		default: 
			x0= IsoRace.SCREEN_WIDTH/18;
			x=  10*IsoRace.SCREEN_WIDTH/24;
		}
		
		fontNEM = FinalFonts.smallestCustomFont;
		dyNotEnMon = FinalFonts.smallestCustomFont.heightFont-5;
		
		fontParams=FinalFonts.smallestCustomFont;
		// yCharacteristic is a percent: the label rows sit at 58, 64, 70 and 76 percent of screen
		// height, one pixel lower because of shiftYcharacteristics.
		yCharacteristic = 58;
		shiftYcharacteristics = 1;
		boughtFont = FinalFonts.smallShadowCustomFont;
		
		// Per language this picks the title font, its vertical offset (a quarter or half of its
		// height), the bar column x and the horizontal shift of the upgrade label.
		switch (IsoRace.cfg_lang){ 
		case 0:
			x=10*IsoRace.SCREEN_WIDTH/24;
			fontTitle = FinalFonts.bigCustomFont;
			dyY = fontTitle.heightFont/4;
			break;
		case 1:
			x=12*IsoRace.SCREEN_WIDTH/24;
			fontTitle = FinalFonts.smallCustomFont;
			dyY = fontTitle.heightFont/2;
			shiftUPGRADE = 15;
			break;
		case 2:
			x=10*IsoRace.SCREEN_WIDTH/24;
			fontTitle = FinalFonts.bigCustomFont;
			dyY = fontTitle.heightFont/4;
			shiftUPGRADE = 15;
			break;
		case 3:
			x=12*IsoRace.SCREEN_WIDTH/24;
			fontTitle = FinalFonts.smallCustomFont;
			dyY = fontTitle.heightFont/2;
			shiftUPGRADE = 15;
			break;
		case 4:
			x=12*IsoRace.SCREEN_WIDTH/24;
			fontTitle = FinalFonts.bigCustomFont;
			dyY = fontTitle.heightFont/4;
			shiftUPGRADE = 15;
			break;
		}
		//-------------------- CarInteraction screen content draw
		fontTitle.drawString(g, IsoRace.getCharArray("upgrade_car")
						, IsoRace.SCREEN_WIDTH>>1, dyX+dyY
						, Graphics.HCENTER|Graphics.TOP);

		// ------------ YOUR CASH STRING -----------------------
		cash0String = IsoRace.getString("your_cash");
		// Cash is read on every draw, so a purchase shows at the next repaint.
		cash1String = " "+CarInteraction.playerCash;
		//-------------- sum of two strings
		cashString = cash0String+cash1String;
		// --------------- draw your cash string----------------
	 	FinalFonts.smallCustomFont.drawString(g,cashString.toCharArray()
						 , 11*IsoRace.SCREEN_WIDTH/12, yCash
						 , Graphics.RIGHT|Graphics.BOTTOM);

		g.drawImage(ImageSet.getMenuImage(FinalData.img_selectbar)
						 , IsoRace.SCREEN_WIDTH>>1, yUpgrImage
						 , Graphics.HCENTER|Graphics.VCENTER);
		menuFlamesSprite.setPosition(IsoRace.SCREEN_WIDTH>>1, yUpgrImage);
		menuFlamesSprite.paint(g);


		// Subtraction binds before the shift, so this centres the frame horizontally at (width -
		// frameWidth)/2.
		partUpgrade.setPosition(IsoRace.SCREEN_WIDTH-partUpgrade.getFrameWidth()
						     >>1, yUpgrImage-(partUpgrade.getFrameHeight()>>1));
		// Each level is one frame of the part image, chosen by the cursor option.
		partUpgrade.setFrame(selectedUpgradeOption);
		partUpgrade.paint(g);

		// An option below the bought level is marked as bought. An option equal to it shows the
		// three-line money message only after a failed purchase.
		if ((selectedUpgradeOption<=CarInteraction.upgradeLevel[selectedUpgrade])){
			if(selectedUpgradeOption<CarInteraction.upgradeLevel[selectedUpgrade])
				boughtFont.drawString(g, IsoRace.getCharArray("bought")
						, IsoRace.SCREEN_WIDTH/2 , yUpgrImage
						, Graphics.VCENTER|Graphics.HCENTER);
			else if((selectedUpgradeOption==CarInteraction.upgradeLevel[selectedUpgrade] && 
					notEnoughMoney))
			{
				fontNEM.drawString(g, IsoRace.getCharArray("nem_0")
						, IsoRace.SCREEN_WIDTH/2 , yUpgrImage-10
						, Graphics.VCENTER|Graphics.HCENTER);
				fontNEM.drawString(g, IsoRace.getCharArray("nem_1")
						, IsoRace.SCREEN_WIDTH/2 , yUpgrImage-10+dyNotEnMon
						, Graphics.VCENTER|Graphics.HCENTER);
				fontNEM.drawString(g, IsoRace.getCharArray("nem_2")
						, IsoRace.SCREEN_WIDTH/2 , yUpgrImage-10+2*dyNotEnMon
						, Graphics.VCENTER|Graphics.HCENTER);}
		}

		// The left arrow uses frame 1 at option 0 or while the part row is active, and frame 0
		// otherwise. The right arrow below follows the same rule at option 2 and is mirrored.
		if (selectedUpgradeOption==0 || selectedMenu==0)//draw arrows around image
			selectedArrowsSprite.setFrame(1);
		else selectedArrowsSprite.setFrame(0);
		selectedArrowsSprite.setPosition(IsoRace.SCREEN_WIDTH/12
						   , yUpgrImage);
		selectedArrowsSprite.paint(g,Sprite.TRANS_NONE);
		// When all levels are bought the option is 3. It is held at 2 from here on, which also
		// changes the price and cursor used by later draws and key presses.
		if (selectedUpgradeOption==3)selectedUpgradeOption=2;
		if (selectedUpgradeOption==2 || selectedMenu==0)//draw arrows around image
			selectedArrowsSprite.setFrame(1);
		else selectedArrowsSprite.setFrame(0);
		selectedArrowsSprite.setPosition(11*IsoRace.SCREEN_WIDTH/12
						   , yUpgrImage);
		selectedArrowsSprite.paint(g,Sprite.TRANS_MIRROR);
		//------------------------------------------------------------
		fontParams.drawString(g, IsoRace.getCharArray("t_speed")
						   , x0, shiftYcharacteristics+yCharacteristic*IsoRace.SCREEN_HEIGHT/100
						   , Graphics.LEFT|Graphics.BOTTOM);
	   	fontParams.drawString(g, IsoRace.getCharArray("t_boots")
						   , x0, shiftYcharacteristics+(yCharacteristic+6)*IsoRace.SCREEN_HEIGHT/100
						   , Graphics.LEFT|Graphics.BOTTOM);
	   	fontParams.drawString(g, IsoRace.getCharArray("t_drive")
						   , x0, shiftYcharacteristics+(yCharacteristic+12)*IsoRace.SCREEN_HEIGHT/100
						   , Graphics.LEFT|Graphics.BOTTOM);
	   	fontParams.drawString(g, IsoRace.getCharArray("t_price")
						   , x0, shiftYcharacteristics+(yCharacteristic+18)*IsoRace.SCREEN_HEIGHT/100
						   , Graphics.LEFT|Graphics.BOTTOM);
		// The price value is drawn right after the label, using the label's measured width, with
		// the same formula pressedKey charges.
		int priceWidth=fontParams.stringWidth(IsoRace.getCharArray("t_price"));
		fontParams.drawString(g, new StringBuffer().append(" ").append
							  ((selectedUpgradeOption+1)
							   *1000).toString().toCharArray()
						   ,x0+priceWidth, shiftYcharacteristics+(yCharacteristic+18)*IsoRace.SCREEN_HEIGHT/100
						   , Graphics.LEFT|Graphics.BOTTOM);
		//------------------------------------------------------------
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		//------------draw a line for each game attribute----------
		g.drawImage(ImageSet.getMenuImage(FinalData.img_line)
				, x0, yCharacteristic*IsoRace.SCREEN_HEIGHT/100
				, Graphics.BOTTOM|Graphics.LEFT);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_line)
				, x0, (yCharacteristic+6)*IsoRace.SCREEN_HEIGHT/100
				, Graphics.BOTTOM|Graphics.LEFT);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_line)
				, x0, (yCharacteristic+12)*IsoRace.SCREEN_HEIGHT/100
				, Graphics.BOTTOM|Graphics.LEFT);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_line)
				, x0, (yCharacteristic+18)*IsoRace.SCREEN_HEIGHT/100
				, Graphics.BOTTOM|Graphics.LEFT);
		//----------draw power bars clipped to the upgrade levels
		g.setClip(x,yCharacteristic*IsoRace.SCREEN_HEIGHT/100-1-ImageSet.getMenuImage(FinalData.img_powerbar).getHeight()
					, engineSelectedUpgrade*20, 5);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_powerbar)
					,x ,yCharacteristic*IsoRace.SCREEN_HEIGHT/100-1
					, Graphics.BOTTOM|Graphics.LEFT);

		g.setClip(x,(yCharacteristic+6)*IsoRace.SCREEN_HEIGHT/100-1-ImageSet.getMenuImage(FinalData.img_powerbar).getHeight()
					, nitroSelectedUpgrade*20, 5);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_powerbar)
					,x ,(yCharacteristic+6)*IsoRace.SCREEN_HEIGHT/100-1
					, Graphics.BOTTOM|Graphics.LEFT);

		g.setClip(x,(yCharacteristic+12)*IsoRace.SCREEN_HEIGHT/100-1-ImageSet.getMenuImage(FinalData.img_powerbar).getHeight()
					, suspSelectedUpgrade*20, 5);
		g.drawImage(ImageSet.getMenuImage(FinalData.img_powerbar)
					,x ,(yCharacteristic+12)*IsoRace.SCREEN_HEIGHT/100-1
					, Graphics.BOTTOM|Graphics.LEFT);
		
		//restore clip
		g.setClip(clipX,clipY,clipW,clipH);

		//----------line under the part selection
		g.drawImage(ImageSet.getMenuImage(FinalData.img_line)
					,0 ,yArrows
					, Graphics.BOTTOM|Graphics.LEFT);
		//----------highlight arrows when the level menu is selected
		if(selectedMenu==1)
			selectedArrowsSprite.setFrame(1);
		else
			selectedArrowsSprite.setFrame(0);		
		// The bottom arrows around the part name use frame 1 while the level row is active.
		selectedArrowsSprite.setPosition( IsoRace.SCREEN_WIDTH/12, yArrows);
		selectedArrowsSprite.paint(g,Sprite.TRANS_NONE);
		
		if(selectedMenu==1)
			selectedArrowsSprite.setFrame(1);
		else
			selectedArrowsSprite.setFrame(0);
		selectedArrowsSprite.setPosition( 11*IsoRace.SCREEN_WIDTH/12, yArrows);
		selectedArrowsSprite.paint(g,Sprite.TRANS_MIRROR);
		//---- draw flames behind the part name
		menuFlamesSprite.setPosition(IsoRace.SCREEN_WIDTH>>1,yArrows);
		menuFlamesSprite.paint(g);
		//---------- draw the selected part name
		FinalFonts.bigCustomFont.drawString(g,upgradeText[selectedUpgrade]
								, IsoRace.SCREEN_WIDTH>>1,yArrows
								, Graphics.HCENTER|Graphics.VCENTER);
		fontParams.drawString(g, IsoRace.getCharArray("continue")
								, 5,IsoRace.SCREEN_HEIGHT-3
								, Graphics.LEFT|Graphics.BOTTOM);
		// The upgrade label appears only when confirm would try to buy: the level row is active
		// and the cursor is on the next unbought level.
		if (selectedUpgradeOption==CarInteraction.upgradeLevel
			[selectedUpgrade] && selectedMenu==1)//upgrade
			// upgrade - print!
			fontParams.drawString(g, IsoRace.getCharArray("upgrade")
								, shiftUPGRADE+IsoRace.SCREEN_WIDTH/2,IsoRace.SCREEN_HEIGHT-3
								, Graphics.BOTTOM|Graphics.HCENTER);
	}
	//-------------------------------------------
	// Clear sprites
	//-------------------------------------------
	private void clearSprites(){
		// Only the flame and part sprites are released; selectedArrowsSprite is kept.
		menuFlamesSprite.clearSpriteImages();
		menuFlamesSprite=null;
		partUpgrade.clearSpriteImages();
		partUpgrade=null;
	}

	//-------------------------------------------
	// Prepare sprites
	//-------------------------------------------
	private void prepareSprites(){
		// The flame image holds three stacked frames and plays the sequence 1, 2, 1 with 20 as
		// passed. The centred anchor makes setPosition place the sprite's centre.
		menuFlamesSprite =new SpriteGame(ImageSet.getMenuImage(FinalData.img_flames)
									, ImageSet.getMenuImage(FinalData.img_flames).getWidth()
									, (ImageSet.getMenuImage(FinalData.img_flames).getHeight())/3);
		menuFlamesSprite.setFrameSequence(new int[] {1,2,1},20);
		menuFlamesSprite.setAnchorImage(Graphics.VCENTER|Graphics.HCENTER);

		// The arrow image holds two frames side by side.
		selectedArrowsSprite = new SpriteGame(
									ImageSet.getMenuImage(FinalData.img_select_arrows)
							, (ImageSet.getMenuImage(FinalData.img_select_arrows).getWidth() )/2
							, (ImageSet.getMenuImage(FinalData.img_select_arrows).getHeight() ));
		selectedArrowsSprite.setAnchorImage(Graphics.VCENTER|Graphics.HCENTER);
		selectedArrowsSprite.setFrame(0);

		// The part sprite uses the image and frame size of the currently selected part from the
		// FinalData tables.
		partUpgrade = new SpriteGame(ImageSet.getMenuImage(
							FinalData.upg_parts[selectedUpgrade]),
							 FinalData.upgradeFramesWidth[selectedUpgrade],
							 FinalData.upgradeFramesHeight[selectedUpgrade]);
	
	}

	//-------------------------------------------
	// carUpgrade screen initialization
	//-------------------------------------------
	public void initUpgradeScreen(){
		prepareSprites();
	}

	//-------------------------------------------
	// increase Cash
	//-------------------------------------------
	public void increaseCash(CarInteraction carInter, byte pos){
		// pos 1 adds 1200 and pos 2 adds 800, each plus CarInteraction.cash; with cash 300, pos 1
		// adds 1500. Any other pos adds nothing.
		if (pos == 1){
			CarInteraction.playerCash+=1200;
			CarInteraction.playerCash+=CarInteraction.cash;
		}else if (pos == 2){		
			CarInteraction.playerCash+=800;
			CarInteraction.playerCash+=CarInteraction.cash;
		}
	}


}//--- end of class carUpgrade.java
