/*
 * Draws a map split into sectors of tiles and layered objects, moves a cursor over it, and sends
 * selection and sector-switch requests to GameObject.serverLayer. readFrom reads the map's
 * parameters from a packet, opens the map resource named by mapName, and hands it to readMapInfo,
 * which sets the sector size and either the tile grid or the per-layer object lists. handleEvent
 * dispatches on the event's y code: sector replies fill the single sector or the sector cache,
 * pointer and scroll events move the cursor and the target scroll, and paint events copy the
 * target scroll into fX/fY before paintSectors draws the objects. ClientMain.instance.pendingCount
 * goes up for selection and some switch requests and down on each sector reply; while it is
 * positive, selection is ignored and spinning gears are drawn.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 Карта. Разбита на "квадраты" объектов.
*/
public final class MapView extends AbstractElement implements Operand, Layoutable{

	/**
	 * Set by initialize, so the shared setup runs once per class load however many maps are built.
	 */
	private static boolean initialized=false;

	public final String toString(){
		return "CLASS{40}";
	}

	/**
	 * initialize runs before applyStyle, and applyStyle sets width and height to one tile, so
	 * updateViewSize starts from the smallest size.
	 */
	public MapView(ElementContext context){
		super(context);
		initialize();
		applyStyle();
	}

	public MapView(){
		this(Defaults.context);
	}

	/** Секторы карты запрашиваются у сервера и кэшируются */
	private boolean multiSector=false;

	/**
	 * Read from the packet as a short plus 32768, so the stored range is 0..65535; writeTo
	 * subtracts 32768 again.
	 */
	private int lowerBound=0;

	private int upperBound=0;

	/** Ширина карты в секторах */
	private int mapWidthSect;

	/** Высота карты в секторах */
	private int mapHeightSect;


	/** Имя карты */
	private String mapName;

	/** Получатель запросов */
	private int receiverId;

	/** Тип сообщения с данными сектора */
	private int sectorReplyType;

	/** Тип запроса сектора */
	private int sectorRequestType;

	/**
	 * Only carried through readFrom and writeTo.
	 */
	private int revision;


	/** Тип события, посылаемого при выборе клетки */
	private int selectEventType;
	
	/** Тип события перехода на соседний сектор */
	private int sectorSwitchType=Constants.MODE_NONE;	
	

	/**
	 * Объекты сектора,
	 * первый уровень индексации - номер слоя, второй - номер объекта
	 */
	private ObjectEntry[][] objects=new ObjectEntry[4][];

	/** Один квадрат 0..3 слоев */
	private ColorValue sector=null;
	
	/** Кэш секторов квадратов 0...3 слоев. Значение - ColorValue */
	private Hashtable sectorCache=new Hashtable();
	
	/** Секторы по которым ожидается ответ. Значение - Boolean(true) */
	private Hashtable pendingSectors=new Hashtable();


// Поля используемые для отображения карты

	/** Количество тайлов по ширине сектора */
	private int fWidthSect=-1;
	/** Количество тайлов по высоте сектора */
	private int fHeightSect=-1;

	/**
	 Двумерный массив тайлов "карты"
	 [y][x]
	*/
	private Tile[][] tiles=null;

	/**
	 * Every tile-to-pixel conversion shifts by this. tileSize is derived from it once, when the
	 * instance is built, so changing tileShift later leaves tileSize as it was.
	 */
	private int tileShift=4;
	/** Размер тайла =1<<tileShift, по умолчанию 16 */
	private int tileSize=1<<tileShift;

	/**
	 * Drawn on each visible cell of a layer whose marked flag is set.
	 */
	private static Image2 dotImage=new Image2("Map/bX.png");

	/** Рисунок, показывающий на текущее выбранное поле */
	private static Image2 selectionBackImage=new Image2("Map/bXX.png");
	/** Рисунок поверх выбранного поля */
	private static Image2 selectionFrontImage=new Image2("Map/bXXX.png");

	/** Рамка курсора */
	private static Image2 cursorImage=new Image2("Map/bXXXX.png");


	/**
	 Спрайты клеток по типу клетки
	*/
	private static TileSprite[] tileSprites=new TileSprite[120];
	static{
		// Index 0 is never filled, so a cell of type 0 draws no sprite (paint checks for null); a
		// cell type must lie in 0..119 or the lookup throws.
		for(int i=1;i<85;i++)tileSprites[i]=new TileSprite("!Map/b"+i+".png");
		for(int i=85;i<120;i++)tileSprites[i]=new TileSprite("Map/b"+i+".png");
	}

	/**
	 * Only indexes 1..3 are filled.
	 */
	private static Image2[] pointImages=new Image2[4];
	static{
		for(int i=1;i<4;i++)pointImages[i]=new Image2("Map/w"+i+".png");
	}

	/**
	 * Only indexes 1..4 are filled.
	 */
	private static Image2[] towerImages=new Image2[5];
	static{
		for(int i=1;i<5;i++)towerImages[i]=new Image2("Map/Tower"+i+".png");
	}

	/**
	 * Paint alternates between these two frames while requests are pending.
	 */
	private static Image2[] gearImages={
		new Image2("Style/Gears/a1.png"),
		new Image2("Style/Gears/a2.png")
	};

	private static Ticker ticker=new Ticker();


	/**
	 * Indexed by a cell progress kind, so kind must be 0, 1 or 2.
	 */
	private static final ProgressBar[] progressBars={
		new ProgressBar(new Bitmap("Map/Progress0.png"),0xff00,0xaa00),
		new ProgressBar(new Bitmap("Map/Progress1.png"),0xff,0xaa),
		new ProgressBar(new Bitmap("Map/Progress2.png"),0xff0000,0xaa0000)
	};

	private static int[][][] viewCaches={null,null,null,null};

	private static int cacheTileSize=64;


	/** Ширина видимой области в пикселях */
	private int viewWidthPix;

	/** Высота видимой области в пикселях */
	private int viewHeightPix;

	/** Количество отображаемых по ширине тайлов */
	private int visibleColumns;

	/** Количество отображаемых по высоте тайлов */
	private int visibleRows;


	/**
	 Экранные координаты смещения
	*/
	private int fX=0,fY=0;
	/**
	 То же самое, но целевое значение
	*/
	private int targetScrollX,targetScrollY;

	/** Минимумы прокрутки, не больше 0 */
	private int scrollLimitX,scrollLimitY;


	/**
	 Курсор в тайлах карты
	*/
	private int cursorX=8;
	/**
	 * Cursor position in map tiles, which can cross sector borders; setSectorSize replaces the
	 * starting value with the sector centre.
	 */
	private int cursorY=8;
	

	/** Меню подсвеченного объекта, существует пока рисуется */
	private RichTextComponent menu=null;

	private static int[] workBuffer=null;

	private static int originX=-1,originY=-1;
		

	private boolean loaded=false;

	private static Object syncObject=null;

	/** Время кадра */
	private long frameTime=System.currentTimeMillis(),lastFrameTime;
	
	/** Запрошен переход на другой сектор */
	private boolean switchRequested=false;

	/** После получения сектора нужно применить новую прокрутку */
	private boolean jumpPending=false;
	/**
	 * Scroll to apply once the next sector reply arrives, when jumpPending is set.
	 */
	private int jumpScrollX=0,jumpScrollY=0;

	/**
	 * Floor modulo whose result always lies in 0..divisor-1: mod(-3,16) gives -3 from %, then
	 * -3+16=13. A divisor of zero throws ArithmeticException.
	 */
	private static int mod(int value,int divisor){
		int result;
		if((result=value%divisor)<0){
			result+=divisor;
		}
		return result;
	}

	/**
	 * Clears the highlighted menu, animates all four layers by the time since the previous frame,
	 * then walks the sectors covering the tile range. Each sector's objects are drawn from layer 3
	 * down to layer 0, so layer 0 ends up on top; within a layer, readMapInfo has sorted objects
	 * by row then column, so later rows overdraw earlier ones. The menu of the object under the
	 * cursor is drawn last.
	 */
	private void paintSectors(GameObject e,Canvas canvas,int minLX,int maxLX,int minLY,int maxLY){
		menu=null;


		// On the first frame lastFrameTime takes the construction time, so the first elapsed value
		// covers the whole span since then.
		lastFrameTime=frameTime;
		frameTime=System.currentTimeMillis();
		int elapsed=(int)(frameTime-lastFrameTime);

		// In multi-sector mode every cached sector is animated, including sectors that are off
		// screen.
		if(multiSector){
			for(Enumeration enumeration=sectorCache.elements();enumeration.hasMoreElements();){
				ColorValue cPlSect=(ColorValue)enumeration.nextElement();
				for(int i=0;i<4;i++)cPlSect.layers[i].animate(elapsed);
			}
		}else{
			for(int i=0;i<4;i++)sector.layers[i].animate(elapsed);
		}

		// Sector coordinates are wrapped by the map size in tiles, so the map repeats at its
		// edges.
		int mapWidthTiles=fWidthSect*mapWidthSect;
		int mapHeightTiles=fHeightSect*mapHeightSect;
		// Integer division truncates toward zero: with fWidthSect 16, minLX -3 gives sector 0, not
		// -1.
		int firstSectX=minLX/fWidthSect;
		int firstSectY=minLY/fHeightSect;
		int lastSectX=maxLX/fWidthSect;
		int lastSectY=maxLY/fHeightSect;
		for(int lY=firstSectY;lY<=lastSectY;lY+=fHeightSect){

			for(int lX=firstSectX;lX<=lastSectX;lX=10000+fWidthSect){
				int cursorInSectX,cursorInSectY;
				// The cursor only counts in this sector when its sector indexes match; -1 marks
				// that no cursor is here.
				if(cursorX/fWidthSect==lX&&cursorY/fHeightSect==lY){
					cursorInSectX=mod(cursorX,fWidthSect);
					cursorInSectY=mod(cursorY,fHeightSect);
				}else{
					cursorInSectX=-1;
					cursorInSectY=-1;
				}

				int sectX=mod(lX,mapWidthTiles);
				int sectY=mod(lY,mapHeightTiles);


				ColorValue cPlSect=sector;

				if(multiSector){
					// Key packs sectX into the low 16 bits and sectY above them: sectX 3 with
					// sectY 2 gives 3+131072=131075. The pendingSectors entry stops the same
					// request from being sent on every frame until the reply removes it.
					IntHolder sectorKey=new IntHolder(sectX+(sectY<<16));
					cPlSect=(ColorValue)sectorCache.get(sectorKey);
					if(cPlSect==null && !pendingSectors.containsKey(sectorKey)){
						pendingSectors.put(sectorKey,new Boolean(true));
						GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorRequestType,
						sectorKey
						));
					}
				}
	
				if(cPlSect!=null){

					// Clip box widened by 32 px left, right and below, since a cell's diamond and
					// sprite reach past its anchor point. With clip x 0 and width 240, the allowed
					// x range is -32..272.
					int clipLX=canvas.getClipX()-32;
					int clipRX=clipLX+canvas.getClipWidth()+64;
					int clipTY=canvas.getClipY();
					int clipBY=clipTY+canvas.getClipHeight()+32;

					for(int j=objects.length-1;j>=0;j--){
						if(objects[j]==null)continue;

						DateValue layer=cPlSect.layers[j];

						for(int i=0,ii=objects[j].length;i<ii;i++){

							ObjectEntry pl=objects[j][i];
							// pl.index picks the cell in this sector's layer, so every sector
							// shares the same object positions while its cell contents differ.
							BitmapValue cell=layer.cells[pl.index];

							/** Клетки 60-69 показываются только в режиме showAll */
							if(!cPlSect.showAll && 60<=cell.type && cell.type<=69){
								continue;
							}

							// Anchor in pixels: with tileShift 4, pl.x 5 and pl.y 3 give (80,64).
							// The diamond and line offsets below are fixed 32/16 pixels, not
							// tileSize.
							int upper_squareX=pl.x<<tileShift;
							int upper_squareY=(pl.y<<tileShift)+16;

							if(clipLX<upper_squareX&& upper_squareX<clipRX && clipTY<upper_squareY && upper_squareY<clipBY){
//Линия
								byte lineColor;
								// lineColor packs 2 bits each of red (bits 4-5), green (2-3) and
								// blue (0-1), each scaled by <<6 to 0..192. Example: 0x24 gives
								// R=2→128, G=1→64, B=0, so colour 0x804000. The two triangles
								// share a base at anchorY-16 and form a 64x32 diamond above the
								// anchor.
								if((lineColor=cell.lineColor)!=0){
									canvas.setColor(
										(lineColor>>4&3)<<6<<16|
										(lineColor>>2&3)<<6<<8|
										(lineColor&3)<<6
									);

									canvas.fillTriangle(
										upper_squareX-32,upper_squareY-16,
										upper_squareX,upper_squareY,
										upper_squareX+32,upper_squareY-16
									);
									canvas.fillTriangle(
										upper_squareX-32,upper_squareY-16,
										upper_squareX,upper_squareY-32,
										upper_squareX+32,upper_squareY-16
									);
								}

//Точки
								if(layer.marked)canvas.drawImage(dotImage,upper_squareX,upper_squareY);

//Клетка (основное изображение тайла)
								TileSprite sprite=tileSprites[cell.type];
	
								// The cell under the cursor gets selection images behind and in
								// front of its sprite, except for cell types 47 and 48.
								if(cursorInSectX==pl.x
								&&cursorInSectY==pl.y
								&&cell.type!=47&&cell.type!=48
								){
//Рамка тайла
									canvas.drawImage(selectionBackImage,upper_squareX,upper_squareY);
									if(sprite!=null)sprite.draw(canvas,upper_squareX,upper_squareY);
									canvas.drawImage(selectionFrontImage,upper_squareX,upper_squareY);						
								}else{
									if(sprite!=null)sprite.draw(canvas,upper_squareX,upper_squareY);
								}

								MaterialReference progress;
								if((progress=cell.progress)!=null){
//Прогрессбар
									ProgressBar bar=progressBars[progress.kind];
									Bitmap icon=bar.icon;
									new StringBuffer().append("!progress_map").append(progress.kind).toString();
									canvas.drawBitmap(icon,upper_squareX-icon.getWidth()/2,upper_squareY-16-icon.getHeight());
									// Bar width scales to 40 px: value 30 of maximum 120 gives 10
									// px. A maximum of 0 throws, and handleEvent catches and logs
									// it. Fill and frame both use linewidth, so the frame
									// surrounds only the filled part.
									int linewidth=(40*progress.value/progress.maximum);
									canvas.setColor(bar.fillColor);canvas.fillRect(upper_squareX-20,upper_squareY-59,linewidth,4);
									canvas.setColor(bar.borderColor);canvas.drawRect(upper_squareX-20,upper_squareY-59,linewidth,4);
								}

//Меню объекта видимое только если он подсвечен
								RichTextComponent objectMenu;
								// If several objects match the cursor, the last one drawn supplies
								// the menu.
								if(cursorInSectX==pl.x
								&&cursorInSectY==pl.y
								&&(objectMenu=cell.menu)!=null)menu=objectMenu;
							}
						}
					}
				}
				lY=10000;
			}
		}

		// The menu is laid out first so its size is known, then moved, then painted, each through
		// its own event.
		if(menu!=null){

			menu.handleEvent(new GameObject(e.view,Constants.TARGET_LAYOUT,
			Constants.EVENT_RESIZE,
			null
			));

			menu.x=-this.fX+x-6+6;
			menu.y=-this.fY+y-4+ClientMain.instance.getTopOffset();

			menu.handleEvent(new GameObject(e.view,Constants.TARGET_MOVE,
			Constants.EVENT_MOVED,
			null
			));

			menu.handleEvent(new GameObject(e.view,Constants.TARGET_PAINT,
			Constants.EVENT_PAINT,
			canvas
			));
		}

	}

	/**
	 * Пересчёт размеров видимой области
	 */
	private void updateViewSize(){
		// Width and height are raised to at least one tile. One extra column and row covers a
		// partly visible tile: width 240 gives 15+1=16 columns and 256 px.
		if(width<tileSize)width=tileSize;
		if(height<tileSize)height=tileSize;

		int columns=(width>>>tileShift)+1;
		int rows=(height>>>tileShift)+1;

		// Scroll is recentred on the cursor only when the tile count changes: width 240 and
		// cursorX 8 give 120-128+4=-4.
		if(visibleColumns!=columns||visibleRows!=rows){
			visibleColumns=columns;visibleRows=rows;
			viewWidthPix=visibleColumns<<tileShift;
			viewHeightPix=visibleRows<<tileShift;
		targetScrollX=this.fX=(width>>1)-(cursorX<<tileShift)+4;
		targetScrollY=this.fY=(height>>1)-(cursorY<<tileShift)+2;
		}
	}

	/**
	 * Задание размера сектора в тайлах
	 */
	private void setSectorSize(int width,int height){
		// Allocates a [height][width] grid of fresh tiles and centres the cursor. If the
		// allocation throws, the error is logged; the new sizes are already stored but tiles and
		// the cursor keep their earlier values.
		try{
		this.fWidthSect=width;
		this.fHeightSect=height;
		tiles=new Tile[height][width];for(int j=0;j<height;j++)for(int i=0;i<width;i++)tiles[j][i]=new Tile();

		cursorX=fWidthSect>>1;
		cursorY=fHeightSect>>1;
		}catch(Exception e){
			Log.error(this,e,"MemMap");
		}
	}

	/**
	 * Layer 3 always comes from the local resource named mapName followed by "3". A leading '!' is
	 * turned into '/'. The marked flag is cleared first, and cells are loaded only when the stored
	 * count is positive. On any error it logs, closes the stream and keeps the layer's earlier
	 * cells.
	 */
	private void loadTopLayer(ColorValue target){
		String fileName=mapName+3;
		
		InputStream stream=null;
		try{
			target.layers[3].marked=false;

			if(fileName.charAt(0)=='!')fileName="/"+fileName.substring(1);
			stream=ResourceLoader.open(fileName);
			DefinitionReader reader;
			short iLoadedArraySize;
			if((iLoadedArraySize=(reader=new DefinitionReader(stream,Sender.VERSION)).readShort())>0){
				target.layers[3].load(reader.readArray(iLoadedArraySize));
			}
			stream.close();
		}catch(Exception e){
			Log.error(this,e,"Имя загружаемого файла: "+fileName);
			if(stream!=null)try{stream.close();}catch(IOException ee){}
		}
	}

	/**
	 * Притягивает курсор к ближайшему объекту сектора, если он рядом.
	 * Возвращает квадрат расстояния до ближайшего объекта.
	 */
	private int snapCursor(){
		// Compares the cursor's position inside its sector with every object of every layer. It
		// snaps when the squared distance is at most 2, meaning one step straight or diagonal:
		// cursor (5,5) and object (6,4) give 1+1=2. Strict < keeps the first object found on ties.
		// It returns 100000 when there are no objects.
		int cursorSectX=cursorX/fWidthSect;
		int cursorSectY=cursorY/fHeightSect;

		int cursorInSectX=mod(cursorX,fWidthSect);
		int cursorInSectY=mod(cursorY,fHeightSect);

		int nearestDist=100000,nearestX=0,nearestY=0;

		int diff;

		for(int i=0;i<objects.length;i++){
			if(objects[i]!=null){
				for(int j=0;j<objects[i].length;j++){
					int dx=cursorInSectX-objects[i][j].x;
					int dy=cursorInSectY-objects[i][j].y;
					if((diff=dx*dx+dy*dy)<nearestDist){nearestDist=diff;nearestX=objects[i][j].x;nearestY=objects[i][j].y;}
				}
			}
		}

		if(nearestDist<=2){
			cursorX=cursorSectX*fWidthSect+nearestX;
			cursorY=cursorSectY*fHeightSect+nearestY;
		}
return nearestDist;
	}

	/**
	 * enter returns a clip restorer that the outer finally always runs. Coordinates are translated
	 * by the scroll for the whole body and translated back in the inner finally with the current
	 * fX/fY, so fX/fY must match between the two steps. super.handleEvent then gets the
	 * untranslated event.
	 */
	public final synchronized void handleEvent(GameObject e){
		Runnable clipRestorer=e.enter(this,4,4,2,4);
		try{
		if(e.y==Constants.EVENT_PAINT){
			this.fX=targetScrollX;
			this.fY=targetScrollY;
		}
		e.translate(this.fX,this.fY);

		// Reset is applied only when the event targets this map's id.
		if(e.x==id){
			if(e.y==Constants.EVENT_RESET){
				cursorX=fWidthSect>>1;
				cursorY=fHeightSect>>1;
				targetScrollX=this.fX=(width>>1)-(cursorX<<tileShift)+4;
				targetScrollY=this.fY=(height>>1)-(cursorY<<tileShift)+2;
			}
		}
		try{


		// Three reply shapes: multi-sector [key, sector] replaces the cache entry and clears its
		// pending mark; single-sector [cell, layerIndex, cellIndex] replaces one cell; a bare
		// sector replaces the whole sector, and its layer 3 is then reloaded from the local
		// resource.
		if(e.y==sectorReplyType){
			try{
			if(multiSector&&e.payload instanceof CharValue){
				CharValue values;(values=(CharValue)e.payload).get(0);

				IntHolder sectorKey=(IntHolder)values.get(0);
				pendingSectors.remove(sectorKey);
				sectorCache.remove(sectorKey);

				sectorCache.put(sectorKey,(ColorValue)values.get(1));
			}else if(!multiSector&&e.payload instanceof CharValue){
				CharValue values;Operand op=(values=(CharValue)e.payload).get(0);
				if(op instanceof BitmapValue){
					IntHolder layerIndex=(IntHolder)values.get(1);
					IntHolder cellIndex=(IntHolder)values.get(2);
					sector.layers[layerIndex.value].cells[cellIndex.value]=(BitmapValue)op;
				}else Log.warn(this,"Неверные пораметры сообщения ");
			}else if(!multiSector&&e.payload instanceof ColorValue){
				sector=(ColorValue)e.payload;

				loadTopLayer(sector);
			} else Log.warn(this,"Неверные пораметры сообщения должно быть [D_Int;D_MapSector] или D_MapSector. cParametres="+Log.describe(e.payload));


			}catch(Exception ee){Log.error(this,ee,"Ошибка.");}


			// The pending jump and the pendingCount decrement run even when the payload was
			// rejected, and the count is kept at zero or above.
			if(jumpPending){
				this.fX=targetScrollX=jumpScrollX;
				this.fY=targetScrollY=jumpScrollY;
				jumpPending=false;
			}

			ClientMain.instance.pendingCount--;
			if(ClientMain.instance.pendingCount<0)ClientMain.instance.pendingCount=0;
		}else if(e.y==Constants.EVENT_SELECT){
			// Only layer-3 objects exactly at the cursor are checked. Types 70-73 send a switch
			// with codes 3, 2, 1, 0, move the cursor by ±18,±9 and queue a jump that centres it:
			// type 70 at (20,20) moves to (2,11), and jumpScrollX = width/2-32. Any other case
			// sends a selection with the cursor position.
			if(ClientMain.instance.pendingCount==0){
				if(objects!=null){for(int ii=0;ii<4;ii++){
					if(objects[ii]!=null){for(int jj=0;jj<objects[ii].length;jj++){
						if(objects[ii][jj].x==cursorX&&objects[ii][jj].y==cursorY&&ii==3){
							switch(sector.layers[ii].cells[objects[ii][jj].index].type){
								case 70:
									ClientMain.instance.pendingCount++;
									switchRequested=true;
									cursorX-=18;
									cursorY-=9;
									GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(3)));
									jumpScrollX=(width>>1)-(cursorX<<tileShift);
									jumpScrollY=(height>>1)-(cursorY<<tileShift);
									jumpPending=true;
								break;
								case 71:
									ClientMain.instance.pendingCount++;
									switchRequested=true;
									cursorX+=18;
									cursorY-=9;
									GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(2)));
									jumpScrollX=(width>>1)-(cursorX<<tileShift);
									jumpScrollY=(height>>1)-(cursorY<<tileShift);
									jumpPending=true;
								break;
								case 72:
									ClientMain.instance.pendingCount++;
									switchRequested=true;
									cursorX-=18;
									cursorY+=9;
									GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(1)));
									jumpScrollX=(width>>1)-(cursorX<<tileShift);
									jumpScrollY=(height>>1)-(cursorY<<tileShift);
									jumpPending=true;
								break;
								case 73:
									ClientMain.instance.pendingCount++;
									switchRequested=true;
									cursorX+=18;
									cursorY+=9;
									GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(0)));
									jumpScrollX=(width>>1)-(cursorX<<tileShift);
									jumpScrollY=(height>>1)-(cursorY<<tileShift);
									jumpPending=true;
								break;
								default:
								break;
							}
						}
					}}
				}}

				if(!switchRequested){
					ClientMain.instance.pendingCount++;
					GameObject.serverLayer.handleEvent(new GameObject(receiverId,selectEventType,new ObjectRefValue(cursorX,cursorY)));
				}
				// Cleared after every selection, so the next one sends a selection event again.
				switchRequested=false;
			}
		}else if(e.y==Constants.EVENT_GET_CURSOR){
			e.label=new ObjectRefValue(cursorX,cursorY);
		}else if(e.y==Constants.EVENT_POINTER){
//Перемещение курсора указателем
			if(e.payload!=null){

			if(e.view!=null){
				// Adding 8 rounds to the nearest 16-px tile: pointer x 23 gives 31>>4=1, 24 gives
				// 2. The pointer is already translated by the scroll.
				cursorX=(e.getPointerX()+8)>>tileShift;
				cursorY=(e.getPointerY()+8)>>tileShift;
			}

			if(sectorSwitchType==Constants.MODE_NONE){
				snapCursor();
			}else{
				// With no object in snap range, the quarter of the sector holding the cursor picks
				// the switch code. Upper-left gives 0, upper-right 1, lower-left 2, lower-right 3;
				// the cursor moves to the matching side. With a 36x18 sector, in-sector (5,3) has
				// 3<9 and 5<18, so code 0.
				if(snapCursor()>2){
				ClientMain.instance.pendingCount++;
				if(mod(cursorY,fHeightSect)<fHeightSect/2){
					if(mod(cursorX,fWidthSect)<fWidthSect/2) {switchRequested=true;cursorX+=18;cursorY+=9;GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(0)));}
					else {switchRequested=true;cursorX-=18;cursorY+=9;GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(1)));}
				}else{
					if(mod(cursorX,fWidthSect)<fWidthSect/2) {switchRequested=true;cursorX+=18;cursorY-=9;GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(2)));}
					else {switchRequested=true;cursorX-=18;cursorY-=9;GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(3)));}
				}

				jumpScrollX=(width>>1)-(cursorX<<tileShift);
				jumpScrollY=(height>>1)-(cursorY<<tileShift);
				jumpPending=true;
				}
			}

			}
		}else if(e.y==Constants.EVENT_QUERY){
			e.label=Constants.RESULT_HANDLED;
		}else if(e.y==Constants.EVENT_PAINT){
			Canvas canvas=(Canvas)e.payload;
			updateViewSize();
			// Tile range padded by 2 before and 2 after the visible area: fX -4 gives minLX
			// 0-2=-2, and with 16 columns maxLX is 18.
			int minLX=-this.fX/tileSize-2,maxLX=minLX+visibleColumns+4;
			int minLY=-this.fY/tileSize-2,maxLY=minLY+visibleRows+4;
			paintSectors(e,canvas,minLX,maxLX,minLY,maxLY);
//Рамка курсора рисуется после секторов
canvas.drawFrame(cursorImage,cursorX<<tileShift,cursorY<<tileShift);
			// The gear frame changes every 225 ticker units. Its position subtracts the scroll
			// because the canvas is translated, so the gears stay at the view centre.
			if(ClientMain.instance.pendingCount>0){
//Анимация шестеренок
				canvas.drawCentered(gearImages[(ticker.tick()/225)%2],width/2-fX,height/2-fY);
			}

		}else if(e.y==Constants.EVENT_RESIZE){
// Размеры
			if(e.view!=null){
				width=widthOf(e);
				height=heightOf(e)-2;
				updateViewSize();
				// Most negative scroll that keeps the sector's far edge at the view edge, capped
				// at 0: viewWidthPix 256 with a 36-tile sector (576 px) gives -320.
				scrollLimitX=viewWidthPix-(fWidthSect<<tileShift);
				scrollLimitY=viewHeightPix-(fHeightSect<<tileShift);
				if(scrollLimitX>0)scrollLimitX=0;
				if(scrollLimitY>0)scrollLimitY=0;
			}else Log.warn(this,"xcP.cEB==null");
		}else if(e.y!=Constants.EVENT_POINTER&&e.y==Constants.EVENT_SCROLL){
//Смещение курсора и экрана от клавиатуры или мыши
			if(e.payload instanceof ByteValue){
				// Bit mask: 1 left, 2 right, 4 up, 8 down. Only the first set bit in the order
				// right, left, up, down moves the cursor, by 2 columns and 1 row.
				int direction=((ByteValue)e.payload).value;
				boolean moveLeft=(direction&1)>0,
				moveRight=(direction&2)>0,
				moveUp=(direction&4)>0,
				moveDown=(direction&8)>0;

				if(moveRight){
					cursorX+=2;
					cursorY-=1;
				}else if(moveLeft){
					cursorX-=2;
					cursorY+=1;
				}else if(moveUp){
					cursorX-=2;
					cursorY-=1;
				}else if(moveDown){
					cursorX+=2;
					cursorY+=1;
				}

				if(sectorSwitchType!=Constants.MODE_NONE){
					// Here the switch codes are left 2, right 1, up 0, down 3. The cursor shifts
					// 18/9 tiles back across the border. No jump is queued and pendingCount is
					// unchanged, since the scroll is recentred just below.
					if(snapCursor()>2){
						if(moveLeft){
							GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(2)));
							cursorX+=18;
							cursorY-=9;
						}else if(moveRight){
							GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(1)));
							cursorX-=18;
							cursorY+=9;
						}else if(moveUp){
							GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(0)));
							cursorX+=18;
							cursorY+=9;
						}else if(moveDown){
							GameObject.serverLayer.handleEvent(new GameObject(receiverId,sectorSwitchType,new IntHolder(3)));
							cursorX-=18;
							cursorY-=9;
						}
					}
				}else{
					snapCursor();
				}

				// Same centring offsets (+4, +2) that updateViewSize and reset use.
				targetScrollX=(width>>1)-(cursorX<<tileShift)+4;
				targetScrollY=(height>>1)-(cursorY<<tileShift)+2;
			}else if(e.payload instanceof ObjectRefValue){
// Смещение, например, от мыши
				targetScrollX+=((ObjectRefValue)e.payload).x;
				targetScrollY+=((ObjectRefValue)e.payload).y;
			}


			if(!multiSector){
//Ограничение прокрутки и курсора
				int minScrollX=GameHost.current.width-(fWidthSect<<tileShift);
				int minScrollY=GameHost.current.height-(fHeightSect<<tileShift);

				if(minScrollX<0)minScrollX=0;
				if(minScrollY<0)minScrollY=0;

				if(targetScrollX>minScrollX)targetScrollX=minScrollX;
				if(targetScrollY>minScrollY)targetScrollY=minScrollY;

				if(targetScrollX<scrollLimitX)targetScrollX=scrollLimitX;
				if(targetScrollY<scrollLimitY)targetScrollY=scrollLimitY;

				int maxX=fWidthSect*mapWidthSect,maxY=fHeightSect*mapHeightSect;
				if(cursorX<0) cursorX=0;
				if(cursorY<0) cursorY=0;
				if(cursorX>maxX) cursorX=maxX;
				if(cursorY>maxY) cursorY=maxY;
			}
			// Undo the translation with the old scroll, store the new one, then translate again,
			// so the finally block's inverse translation uses matching values.
			if(e.payload instanceof ObjectRefValue){
				e.translate(-this.fX,-this.fY);
				try{
					this.fX=targetScrollX;
					this.fY=targetScrollY;
				}finally{
					e.translate(this.fX,this.fY);
				}
			}
			e.label=Constants.RESULT_HANDLED;
		}
	}finally{
		e.translate(-this.fX,-this.fY);
	}

	}catch(Exception ee){Log.error(this,ee,"Paint");}finally{if(clipRestorer!=null)clipRestorer.run();}
		super.handleEvent(e);
	}

	/**
	 * The field order must match writeTo exactly, with id present only from version 25. The map
	 * resource is read before the optional sector, so the sector size and objects are known before
	 * the sector and its layer 3 are loaded.
	 */
	public final void readFrom(DefinitionReader packet) throws IOException{
		if(packet.version>=25){
			id=packet.readInt();
		}
		multiSector=packet.readBoolean();
		// Subtracting -32768 adds 32768: stored 20 is written as -32748 by writeTo and read back
		// as 20.
		lowerBound=packet.readShort()-((-32767)-1);
		upperBound=packet.readShort()-((-32767)-1);
		mapWidthSect=packet.readShort()-((-32767)-1);
		mapHeightSect=packet.readShort()-((-32767)-1);
		mapName=packet.readString();
		receiverId=packet.readInt();
		sectorReplyType=packet.readInt();
		sectorRequestType=packet.readInt();
		revision=packet.readInt();

		selectEventType=packet.readInt();		sectorSwitchType=packet.readInt();


		// The first character of mapName is replaced by '/', so mapName must be at least one
		// character long.
		InputStream stream=ResourceLoader.open("/"+mapName.substring(1));
		try{readMapInfo(new DefinitionReader(stream,Sender.VERSION));}finally{stream.close();}
		if(packet.readBoolean()){
			sector=new ColorValue();
			sector.readFrom(packet);
			loadTopLayer(sector);
		}
	}

/**
 * Version 0 or 2 (2 also reads the base fields) stores one char per tile: bits 8-13 are the type
 * and bits 14-15 the variant. Version 1 stores, per layer, a count and one char per object, with
 * its order in the file as the third argument. In both, the size char packs width in the high byte
 * and height in the low: 0x2412 is 36x18. Any other version only logs.
 */
private void readMapInfo(DefinitionReader reader) throws IOException{
	synchronized(this){
		char packedSize=0;byte nVer;
		if((nVer=reader.readByte())==0||nVer==2){
			if(nVer==2){
				super.readFrom(reader);
			}

			packedSize=reader.readChar();
			int w=packedSize>>8;
			int h=packedSize&255;
			setSectorSize(w,h);
			for(int j=0;j<fHeightSect;j++)
				for(int i=0;i<fWidthSect;i++){
					int dC;
					dC=reader.readChar();
					tiles[j][i].type=(byte)((dC>>>8)&63);
					tiles[j][i].variant=(byte)((dC>>>14)&3);
				}

		}else if(nVer==1){

			packedSize=reader.readChar();
			int w=packedSize>>8;
			int h=packedSize&255;
			setSectorSize(w,h);
			for(int nM=0;nM<objects.length;nM++){
				char dNumberOfPlantedObjects=reader.readChar();
				if(dNumberOfPlantedObjects!=0)objects[nM]=new ObjectEntry[dNumberOfPlantedObjects];
				else objects[nM]=null;

				for(int i=0;i<dNumberOfPlantedObjects;i++){
					int cObjectInfo=reader.readChar();
					objects[nM][i]=new ObjectEntry((byte)(cObjectInfo>>>8),(byte)cObjectInfo,(char)i);
				}
			}

			// Selection sort by y*256+x, so painting goes row by row: (x 3, y 1) with key 259
			// moves after (x 10, y 0) with key 10.
			for(int nM=0;nM<objects.length;nM++){
				if(objects[nM]!=null){
					for(int i=0,iii=objects[nM].length;i<iii;i++){
						int cPriority=(objects[nM][i].y<<8)+objects[nM][i].x,diff;
						for(int j_=i+1;j_<iii;j_++){
							if((diff=(objects[nM][j_].y<<8)+objects[nM][j_].x)<cPriority){
								ObjectEntry swap=objects[nM][i];
								objects[nM][i]=objects[nM][j_];
								objects[nM][j_]=swap;
								cPriority=diff;
							}
						}
					}
				}
			}
		}else Log.warn(this,"Неизвестная версия файла:"+nVer);

}
}

/**
 * Mirrors readFrom field for field. Tiles and objects are not written because readFrom reloads
 * them from the map resource; the sector follows its presence flag.
 */
public final void writeTo(DataWriter packet) throws IOException{
	if(packet.version>=25){
		packet.writeInt(id);
	}
	packet.writeBoolean(multiSector);
	packet.writeShort(lowerBound-32768);
	packet.writeShort(upperBound-32768);
	packet.writeShort(mapWidthSect-32768);
	packet.writeShort(mapHeightSect-32768);
	packet.writeString(mapName);
	packet.writeInt(receiverId);
	packet.writeInt(sectorReplyType);
	packet.writeInt(sectorRequestType);
	packet.writeInt(revision);

	packet.writeInt(selectEventType);
	packet.writeInt(sectorSwitchType);

	if(sector!=null){
		packet.writeBoolean(true);
		sector.writeTo(packet);
	}else{
		packet.writeBoolean(false);
	}
}


	/** Общая для всех карт подготовка, один раз */
	private static synchronized void initialize(){
		if(initialized)return;
		initialized=true;
		syncObject=new Object();
	}

	/** Наименьший размер карты - один тайл */
	private void applyStyle(){
		width=tileSize;
		height=tileSize;
	}

	/** Ширина, которую даёт раскладка */
	private static int widthOf(GameObject e){
		return e.view.screenWidth;
	}

	/** Высота, которую даёт раскладка */
	private static int heightOf(GameObject e){
		return e.view.screenHeight;
	}

}
