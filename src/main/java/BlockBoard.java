/*
 * Keeps a tile grid of 28 rows by 8 slots, seven of them playable, with a preset floor in row 23,
 * and turns dropped 3x3 piece templates into grid cells, score and tower height. canPlace scans
 * down from a pointer position for the row where a piece rests and stores its pixel position, grid
 * offset and xShift in static fields. placePiece and drawPieceFlash then read those fields, so
 * canPlace must run first for the same shape. updateRowFill refreshes per-row counts used by
 * startSweep and the special piece, and startSweep followed by repeated stepSweep calls removes
 * partly filled rows one at a time.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BlockBoard
{
    /**
     * Receives the bonus values set by placePiece and the meter level set by updateRowFill.
     */
    public MFMain game;

    /**
     * Indexed by the tile ids stored in map and in the piece templates; entry 0 is sliced like the
     * others, but a map value of 0 is never drawn.
     */
    public Image blockImages[];//板块图块

    /*
     * 方块数据：
     *   [0]    为 0 时，靠左边界的方块右移一格
     *   [1]    为 3 时，靠右边界的方块再左移一格
     *   [2]    碰撞检测用的行（0～2）
     *   [3]    最高图块所在行的偏移
     *   [4]    得分
     *   [5..13] 3x3 的图块编号，0 为空
     */
    public static final int pieceDataX[] =
	    {           0,
                3, 2,
              0,35,  0, 1, 0,  2, 3, 4,  0, 5, 0,
        };
    
    /**
     * Read as: flag 0 lets the piece shift right at the left wall, flag 2 gives no extra left
     * shift at the right wall, template row 1 is tested for support, the top tile sits in template
     * row 0, and it scores 15. Its tiles are tile 1 in the middle column above tiles 2 and 6 in
     * the left and middle columns.
     */
    public static final int pieceDataO[] =
	    {           0,
                2, 1,
              0,15,  0, 1, 0,  2, 6, 0,  0, 0, 0,
        };
    
    public static final int pieceDataD[] =
	    {           1,
                3, 1,
              0,15,  0, 1, 0,  0, 7, 4,  0, 0, 0,
        };
    
    public static final int pieceDataT[] =
	    {           1,
                3, 2,
              1,15,  0, 0, 0,  0, 8, 4,  0, 5, 0,
        };
    public static final int pieceDataZ[] =
	    {           0,
                2, 2,
              1,15,  0, 0, 0,  2, 9, 0,  0, 5, 0,
        };
    public static final int pieceDataE[] =
	    {           0,
                3, 1,
              0,20,  2, 9, 0,  0, 7, 4,  0, 0, 0,
        };
    public static final int pieceDataBigO[] =
	    {           1,
                3, 2,
              0,20,  0, 0, 1,  0, 8, 6,  0, 5, 0,
        };
    public static final int pieceDataP[] =
	    {           0,
                3, 2,
              1,20,  0, 0, 0,  2, 9, 0,  0, 7, 4,
        };
    public static final int pieceDataF[] =
	    {           0,
                2, 2,
              0,20,  0, 1, 0,  8, 6, 0,  5, 0, 0,
        };
    
    public static final int pieceDataL[] =
	    {           1,
                2, 2,
              0,10,  0,10, 0,  0,11, 0,  0,12, 0,
        };
    public static final int pieceDataA[] =
	    {           0,
                3, 1,
              1,10,  0, 0, 0,  13,14,15, 0, 0, 0,
        };
    
    /**
     * A single tile in the template centre, so the tested row, 1, is also its top row.
     */
    public static final int pieceDataB[] =
	    {           1,
                2, 1,
              1, 5,  0, 0, 0,  0,16, 0,  0, 0, 0,
        };
    public static final int pieceDataG[] =
	    {           1,
                2, 1,
              0,10,  0,17, 0,  0,18, 0,  0, 0, 0,
        };
    public static final int pieceDataN[] =
	    {           1,
                3, 1,
              1,10,  0, 0, 0,  0,19,20,  0, 0, 0,
        };
    public static final int pieceDataSmallN[] =
	    {           1,
                2, 2,
              1,10,  0, 0, 0,  0,17, 0,  0,18, 0,
        };
    public static final int pieceDataSmallL[] =
	    {           0,
                2, 1,
              1,10,  0, 0, 0,  19,20,0,  0, 0, 0,
        };
    public static final int pieceDataY[] =
	    {           0,
                3, 1,
              0,20,  0,21,20,  19,22,0,  0, 0, 0,
        };
    public static final int pieceDataS[] =
	    {           1,
                3, 2,
              0,20,  0,17, 0,  0,23,24,  0, 0,18,
        };
    public static final int pieceDataC[] =
	    {           0,
                3, 2,
              1,20,  0, 0, 0,  0,21,20,  19,22,0,
        };
    public static final int pieceDataQ[] =
	    {           0,
                2, 2,
              0,20,  17,0, 0,  23,24,0,  0,18, 0,
        };
    
    public static final int pieceDataBigP[] =
	    {           0,
                3, 1,
              0,30,  25,14,26, 12,0,12,  0, 0, 0,
        };
    public static final int pieceDataG2[] =
	    {           1,
                3, 2,
              0,30,  0,13,26,  0, 0,11,  0,13,27,
        };
    public static final int pieceDataA2[] =
	    {           0,
                3, 2,
              1,30,  0, 0, 0,  10,0,10,  28,14,27,
        };
    public static final int pieceDataK[] =
	    {           0,
                2, 2,
              0,30,  25,15,0,  11,0, 0,  28,15,0,
        };
    
    /**
     * Entries are indexed by shape 0 to 31 in groups of four, and pieceRects must list its
     * rectangle sets in the same order. shape >> 2 == 8 (values 32 to 35) is the special piece,
     * which has no entry here, so that test must run before any lookup. Tile ids in these tables
     * must stay below 31, the size of blockImages.
     */
    public static final int pieceHeaders[][] =	/*方块数据合集 */
		{
			pieceDataX
            ,pieceDataX
            ,pieceDataX
            ,pieceDataX

            ,pieceDataL
            ,pieceDataA
            ,pieceDataL
            ,pieceDataA

            ,pieceDataB
            ,pieceDataB
            ,pieceDataB
            ,pieceDataB

            ,pieceDataO
            ,pieceDataD
            ,pieceDataT
            ,pieceDataZ
            ,pieceDataG
            ,pieceDataN
            ,pieceDataSmallN
            ,pieceDataSmallL
            ,pieceDataY
            ,pieceDataS
            ,pieceDataC
            ,pieceDataQ

            ,pieceDataE
            ,pieceDataBigO
            ,pieceDataP
            ,pieceDataF
            ,pieceDataBigP
            ,pieceDataG2
            ,pieceDataA2
            ,pieceDataK
        };
	
    /**
     * A cross outline: a 22x66 column at x 22 and a 66x22 bar at y 22, covering the centre column
     * and the middle row.
     */
    public static final int drawRectsI2[] =
            { 22,   0,22,66,         0, 22,66,22,     127 };
    public static final int drawRectsM[] =
            { 22,   0,22,44,         0, 22,44,22,     127 };
    public static final int drawRectsX[] =
            { 22,   0,22,44,        22, 22,44,22,     127 };
    public static final int drawRectsV2[] =
            { 22,  22,22,44,        22, 22,44,22,     127 };
    public static final int drawRectsQ[] =
            { 22,  22,22,44,         0, 22,44,22,     127 };
    public static final int drawRectsW2[] =
            { 0,  0,44,22,          22, 22,44,22,     127 }; 
    public static final int drawRectsBigI[] =
            { 22,  22,22,44,        44,  0,22,44,     127 }; 
    public static final int drawRectsBigM[] =
            { 0,  22,44,22,        22,  44,44,22,     127 }; 
    public static final int drawRectsE[] =
            { 22,   0,22,44,        0,  22,22,44,     127 }; 
    public static final int drawRectsH[] =
            { 22,   0,22,66,                             127 };
    public static final int drawRectsT[] =
            {  0,  22,66,22,                             127 };
    public static final int drawRectsC[] =
            { 22,  22,22,22,                             127 };
    public static final int drawRectsU[] =
            { 22,   0,22,44,                   127 };
    public static final int drawRectsV[] =
            { 22,  22,44,22,                   127 };
    public static final int drawRectsU2[] =
            { 22,  22,22,44,                   127 };
    public static final int drawRectsR[] =
            { 0,   22,44,22,                   127 };
    public static final int drawRectsJ[] =
            { 22,   0,44,22,        0,22,44,22,  127 };
    public static final int drawRectsS[] =
            { 22,   0,22,44,       44,22,22,44,  127 };
    public static final int drawRectsH2[] =
            { 22,  22,44,22,        0,44,44,22,  127 };
    public static final int drawRectsB2[] =
            {  0,  0,22,44,        22,22,22,44,  127 }; 
    /**
     * Three groups use up all three passes of the drawPieceFlash loop, so this array and the three
     * after it need no 127 end marker.
     */
    public static final int drawRectsD[] =
            {  0,  0,66,22,         0, 0,22,44,  44,0,22, 44      }; 
    public static final int drawRectsW[] =
            { 22,  0,44,22,        22,44,44,22,  44,0,22, 66      }; 
    public static final int drawRectsK[] =
            {  0,  22,22,44,       44,22,22,44,  0,44,66,22       }; 
    public static final int drawRectsJ2[] =
            {  0,  0,22,66,         0, 0,44,22,  0,44,44,22       };
    /*
        note: 
            数据意义：每组四个值依次为 x偏移、y偏移、宽度、高度，最多三组，127 为结束符
    */
    public static final int pieceRects[][] =	    /* 每种方块落点提示用的矩形 */
		{
             drawRectsI2
            ,drawRectsI2
            ,drawRectsI2
            ,drawRectsI2

            ,drawRectsH
            ,drawRectsT
            ,drawRectsH
            ,drawRectsT

             ,drawRectsC
			 ,drawRectsC
        	 ,drawRectsC
		     ,drawRectsC

             ,drawRectsM
            ,drawRectsX
            ,drawRectsV2
            ,drawRectsQ
            ,drawRectsU
            ,drawRectsV
            ,drawRectsU2
            ,drawRectsR
            ,drawRectsJ
            ,drawRectsS
            ,drawRectsH2
            ,drawRectsB2

            ,drawRectsW2
            ,drawRectsBigI
            ,drawRectsBigM
            ,drawRectsE
            ,drawRectsD
            ,drawRectsW
            ,drawRectsK
            ,drawRectsJ2
		};

    /**
     * Set by canPlace to the adjusted x (x + 25, floored at 0); drawPieceFlash rounds it down to
     * the 22-pixel grid.
     */
    public static int columnPixel;    //落点的X像素
    /**
     * Landing y after the -14 adjustment and the 22-pixel steps; -1 means no landing and stops
     * drawPieceFlash.
     */
    public static int rowPixel;       //落点的Y像素
    /**
     * placePiece takes the map row of the template's top-left cell as blockOffset >> 3.
     */
    public static int blockOffset;    //落点在Map中的下标

    /**
     * canPlace sets -22 normally, 0 when a piece shifts right off the left wall, and -44 when it
     * shifts one more column left at the right wall.
     */
    public static int xShift;         //x轴偏移量

    /**
     * Red or green intensity of the landing hint, pulsed between 128 and 255.
     */
    public static int flashColor;
    /**
     * Plus or minus 16 per drawn hint; reset starts it falling from 255.
     */
    public static int flashStep;
    /**
     * True from startSweep until stepSweep reaches the end marker; startSweep does nothing while
     * it is set.
     */
    public boolean sweeping;

    /* 行扫描的光标 */
    public static int rowCursor;
    /**
     * Number of rows removed so far in the current sweep.
     */
    public static int rowOffset;
    /**
     * Row just above the highest tile, clamped to 0..23; 23 means only the floor stands.
     */
    public static int topRow;

    /**
     * 28 rows of 8 slots, row-major; each value is a tile id and 0 is empty. Only columns 0 to 6
     * are drawn and counted.
     */
    public static int map[];

	/**
	 * Tile counts for rows 0 to 22, as of the last updateRowFill call.
	 */
	public static int rowCnt[];

    /**
     * Up to five partly filled rows in bottom-up order, followed by 0x7f markers.
     */
    public static int sweepRows[];
    /**
     * Calls left before stepSweep handles the next row.
     */
    public int sweepDelay;

    /**
     * Allocates the static grid arrays, so creating another BlockBoard replaces them for every
     * instance; the floor row is laid only by reset.
     */
    public BlockBoard(MFMain midlet)
    {
        game = midlet;
        map = new int[224];
        rowCnt = new int[28];
        sweepRows = new int[9];

        blockImages = new Image[31];
        Image img = GameUtil.loadImage("/blks1.png");
        // The sheet holds 22-pixel tiles eight to a row; ids run row-major as row * 8 + col, and
        // id 31 (row 3, column 7) is skipped because the array holds 31.
        for (int row = 0; row < 4; row++)
        {
            for (int col = 0; col < 8; col++)
            {
                int blockId = row * 8 + col;
                if (blockId >= 0 && blockId < 31)
                {
                    // 截取图块
                    blockImages[blockId] = Image.createImage(22, 22);
                    // Drawing the sheet shifted by the tile's position puts just that 22x22 tile
                    // at the new image's origin.
                    blockImages[blockId].getGraphics().drawImage(img, -(col * 22), -(row * 22), Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        // Drops the sheet once it is sliced so gc can reclaim it.
        img = null;
        System.gc();
    }

    /**
     * Releases the shared grid arrays and each tile image; reset and draw need those arrays, so a
     * new BlockBoard must be built before play resumes.
     */
    public void destruct()
    {
        game = null;
        rowCnt = null;
        sweepRows = null;
        map = null;

        for (int i = 0; i < 31; i++)
        {
            blockImages[i] = null;
        }
        GameUtil.collectGarbage();
    }

    /* 重置棋盘，包括底部初始的方框 */
    public void reset()
    {
        // 重置map
        for (int i = 0; i < 28 * 8; i++)
        {
            map[i] = 0;
        }
        // 重置行计数
        for (int i = 0; i < 28; i++)
        {
            rowCnt[i] = 0;
        }

        // 填充最底部初始的小方块
		for (int j = 0; j < 7; j++) 
			{
			// Tile 29 in columns 0 to 6 of row 23 forms the floor that pieces first land on;
			// updateRowFill never counts this row.
			map[23 * 8 + j] = 29;
			}

        flashColor = 0xff;
        flashStep = -16;
        // By the (23 - topRow) * 22 formula used elsewhere, topRow 23 means a tower height of 0.
        topRow = 23;
        sweeping = false;
    }

    /* 从x、y开始往下找方块的落点，并记录落点；落点能放下方块时返回true */
    public boolean canPlace(int shape, int x, int y)
    {
        // Moves the pointer to the piece's reference point; columnPixel and rowPixel keep these
        // adjusted values.
        x += 25;
        y -= 14;

        // 22 rows of 22 pixels end at 483, so only y from 0 to 483 maps to rows 0 to 21 for the
        // search.
        if (y > 483 || y < 0)
        {
            rowPixel = -1;          // 标记没有落点
            return false;
        }
        // Shapes 32 to 35 return before any pieceHeaders lookup and leave the landing fields
        // unchanged.
        if ((shape >> 2) == 8)     // 特殊方块不需要检测
        {
            return true;
        }
        if (x < 0)
        {
            x = 0;
        }

        // Index of the first template tile, past the five header values.
        int idx = 5;
        // The -1 puts the pointer's column under the template's middle column. Example: x 60 and y
        // 22 give 1 * 8 + 2 - 1 = 9, row 1 column 1.
        int offset = (y / 22 * 8) + x / 22;
        offset--;

        xShift = -22;
        // At the left wall, a piece whose left flag is 0 moves one column right; at x >= 132
        // (column 6), a piece with right flag 3 moves one more column left.
        if (x <= 22)
        {
            if (pieceHeaders[shape][0] == 0)
            {
                offset++;
                xShift = 0;
            }
        }
        else if (x >= 132 && pieceHeaders[shape][1] == 3)
        {
            offset--;
            xShift = -44;
        }

        // 取出碰撞检测行的三个点
        int row = pieceHeaders[shape][2];
        int c2 = pieceHeaders[shape][row * 3 + 5];     //第一个点
        int c3 = pieceHeaders[shape][row * 3 + 6];     //第二个点
        int c4 = pieceHeaders[shape][row * 3 + 7];     //第三个点

        // Map index of the tested row's first cell; +8, +9 and +10 are the cells directly below
        // its three columns.
        int middle = offset + 8 * row;
        // Each pass moves the template down one row until some tested tile has a filled cell under
        // it.
        do
        {
            // 检测行下面一行是否有方块
            if ((c2 != 0 && map[middle + 8] != 0)
					|| (c3 != 0 && map[middle + 9] != 0)
					|| (c4 != 0 && map[middle + 10] != 0) )
            {
                // Records the resting position before the overlap test, so drawPieceFlash still
                // shows a hint when false is returned.
                columnPixel = x;
                rowPixel = y;
                blockOffset = offset;

                // All nine template cells are checked against the map; adding 5 after each
                // three-cell row reaches the next map row, since 3 + 5 = 8 slots.
                for (int i = 0; i < 3; i++)
                {
                    for (int j = 0; j < 3; j++) 
							{
                        if (pieceHeaders[shape][idx++] != 0 && map[offset] != 0)      //跟已有方块重叠
                        	{
                            return false;
                        	}
                        offset++;
                    	}
                    offset += 5;
                }
                return true;     // OK
            }
            // Steps all three trackers down one row together.
            middle += 8;
            y += 22;
            offset += 8;
        }
        while (offset / 8 <= 23);

        // No support was found by the floor row: stores the last position reached and reports that
        // the piece cannot be placed.
        columnPixel = x;
        rowPixel = y;
        blockOffset = offset;
        return false;
    }

    /* 将落下的方块保存在地图数据中，并加分 */
    public void placePiece(int shape)
    {
        // This branch ignores blockOffset. Rows whose rowCnt is 7 are skipped without reading map,
        // so rowCnt must be current from updateRowFill.
        if ((shape >> 2) == 8)     // 特殊方块：从下往上填满7个空格
        {
            // Setting i = -1 ends the outer loop once seven cells are placed.
            int toFill = 7;
            int row = 0;
            for (int i = 22; i >= 0; i--) 
					{
                if (rowCnt[i] == 7)
                	{
                    continue;
                	}
                // row ends as the highest row visited, which sets the new tower top.
                row = i;
                for (int j = 0; j < 7; j++)
                	{
                    if (map[i * 8 + j] == 0)
                    	{
                        map[i * 8 + j] = 30;
                        toFill--;
                        if (toFill <= 0)
                        	{
                            i = -1;
                       		break;
                        	}
                    	}
                	}
            	}

            MFMain.score += 5;
            // topRow is kept one row above the highest tile and never below 0. towerHeight is (23 -
            // topRow) * 22, so topRow 20 gives 66.
            if (row < topRow)
            	{
                topRow = row - 1;
                if (topRow < 0)
                	{
                    topRow = 0;
                	}
                MFMain.towerHeight = -((topRow - 23) * 22);
            	}

            return;
        }

        // Other pieces are written at the blockOffset stored by the last canPlace call.
        int idx = 5;
        int blockOff = blockOffset;
        int[] data = pieceHeaders[shape];
        // Template top row plus data[3] gives the map row of the highest tile. Example:
        // blockOffset 153 (row 19) and data[3] 1 give row 20; if topRow was 21, it becomes 19.
        int yPosition = (blockOff >> 3) + data[3];
        if (yPosition < topRow)     //方块顶部高于当前最高行
        	{
            topRow = yPosition - 1;
            if (topRow < 0)
            	{
                topRow = 0;
            	}
            MFMain.towerHeight = -((topRow - 23) * 22);
       		}

        MFMain.score += data[4];      //当前方块的得分

        // Counts template rows whose map row becomes full; full rows are not cleared here.
        int rowCounter = 0;     //填满的行数
        for (int i = 0; i < 3; i++) 
			{
            boolean placed = false;
            for (int j = 0; j < 3; j++) {
                int v = data[idx++];
                if (v != 0)
                {
                    // Only nonzero template cells are written, so empty template cells never erase
                    // existing tiles.
                    map[blockOff] = v;
                    placed = true;
                }
                blockOff++;
            }

            // Rows the piece did not touch are skipped even if full. For a touched row, blockOff -
            // 1 is its last written cell, and masking with 0xf8 gives column 0, e.g. 19 & 0xf8 =
            // 16.
            if (placed)
            {
                // 统计这一行的方块数
                int rowStart = (blockOff - 1) & 0xf8;
                int filled = 0;
                for (int k = 0; k < 7; k++)
                {
                    if (map[rowStart++] != 0)
                    {
                        filled++;
                    }
                }
                if (filled == 7)
                {
                    rowCounter++;
                }
            }
            // 3 cells plus 5 reaches the next map row.
            blockOff += 5;
        }

        // One full row scores 50, two score 150 and three score 450; two and three also set
        // bonusShow to 1 or 2 with bonusDelay 20.
        if (rowCounter == 1) 
			{
            MFMain.score += 50;
        	} 
			else if (rowCounter == 2)
			{
            MFMain.score += 150;

            game.bonusShow = 1;
            game.bonusDelay = 20;
        	} 
			else if (rowCounter == 3)
			{
            MFMain.score += 450;

            game.bonusShow = 2;
            game.bonusDelay = 20;
        	}
		
    }

    /* 这一行是否还有空格；有空格且remove为真时移除该行 */
    public boolean rowHasHole(int row, boolean remove)
    {
        int startRow = row << 3;

        // 判断该行各ID位是否有0
        for (int j = 0; j < 7; j++)
        {
            if (map[startRow + j] == 0)
            {
                // A row with a gap is the one removed; a full row is only reported as false.
                if (remove)
                {
                    removeRow(startRow >> 3);
                }
                return true;
            }
        }
        return false;
    }

    /* 上面的行往下移一行，覆盖掉这一行 */
    public void removeRow(int row)
    {
        // Starts at column 0 of the removed row and works upward, copying each row from the one
        // above, so every row is read before it is overwritten.
        int i = row << 3;
        // Rows from row down to 2 take the row above, and row 0 is left as it was. If row is 0 or
        // 1, the loop is skipped and that row itself is cleared.
        for (int j = row; j > 1; j--)
        {
            map[i] = map[i - 8];
            i++;
            map[i] = map[i - 8];
            i++;
            map[i] = map[i - 8];
            i++;
            map[i] = map[i - 8];
            i++;
            map[i] = map[i - 8];
            i++;
            map[i] = map[i - 8];
            i++;
            map[i] = map[i - 8];
            // The six increments plus 8 return i to column 0 of the row above.
            i -= 14;
        }
        // i now stands at column 0 of row 1, the top row moved down, which is emptied.
        map[i++] = 0;
        map[i++] = 0;
        map[i++] = 0;
        map[i++] = 0;
        map[i++] = 0;
        map[i++] = 0;
        map[i++] = 0;
        // The stack lost a row, so its top moves one row down, capped at the floor row 23.
        topRow++;
        if (topRow > 23)
        {
            topRow = 23;
        }
        MFMain.towerHeight = -((topRow - 23) * 22);
    }

    /* 画闪烁的落点提示 */
    public void drawPieceFlash(Graphics g, int shape, boolean greenFlag)
    {
        // rowPixel -1 is the no-landing mark left by canPlace.
        if (MFMain.ypos > 483 || rowPixel < 0)
		{
            return;
        }
        if ((shape >> 2) == 8)     // 特殊方块不画提示
        {
            return;
        }

        // For example, columnPixel 60 snaps to 44 and rowPixel 50 snaps to 44.
        int xPixel1 = columnPixel - (columnPixel % 22);//对齐到格子
        int yPixel1 = rowPixel - (rowPixel % 22);
        // xShift from canPlace brings the template's left column back onto the tile grid.
        int xPixel = xPixel1 + xShift;
        int yPixel = yPixel1;
        int idx = 0;

        // Groups are read at most three times, and the value 127 ends shorter lists early.
        int[] data = pieceRects[shape];    //当前方块的提示矩形
        if (greenFlag)
        {
            g.setColor(0, flashColor, 0);
        }
        else
        {
            g.setColor(flashColor, 0, 0);
        }

        for (int i = 3; i > 0; i--) 
			{
            int v = data[idx++];
            if (v == 0x7f)  // 结束符
            {   
                break;
            }

            int x = xPixel + v;
            // The 100-pixel drop matches the one draw uses for board tiles, and subtracting
            // scrollY keeps the hint on the scrolled board.
            int y = yPixel - MFMain.scrollY + data[idx++] + 100;
            int w = data[idx++];
            int h = data[idx++];
            g.fillRect(x, y, w, h);
        	}

        // Starting from 255 in steps of -16, the value reaches 127, clamps to 128 and turns;
        // rising from 128, it reaches 256, clamps to 255 and turns again.
        flashColor += flashStep;
        if (flashColor >= 255)
        	{
            flashStep = -flashStep;
            flashColor = 255;
        	} 
		else if (flashColor < 128)
			{
            flashStep = -flashStep;
            flashColor = 128;
        	}
    }

    public void draw(Graphics g)
    {
        // 画棋盘上的图块
        {
            // Shifts the board up by the part of a row already scrolled past. For example,
            // dy 50 starts at map row 2, drawn 6 pixels higher.
            g.translate(0, GameUtil.offsetY - (MFMain.scrollY % 22) - g.getTranslateY());
            // Map index of the first visible row.
            int offset = (MFMain.scrollY / 22 * 8);

            int end, j;
            // Draws nine map rows from the first visible one, moving down 22 pixels by translate
            // after each.
            for (int i = 8; i >= 0; i--) 
					{
                j = 0;
                for (end = j + 7; j < end; j++)
                	{
                    // 0 is empty; other values index blockImages, so map ids must stay below 31.
                    int v = map[offset++];
                    if (v == 0)
                    	{
                        continue;
                    	}
                    	g.drawImage(blockImages[v], j * 22, 100, Graphics.LEFT | Graphics.TOP);
                	}
                // Skips the eighth slot of each row, which is never drawn.
                offset++;
                g.translate(0, 22);
            	}
            // Restores the translation to the play area's origin for later drawing; the earlier
            // translate changed only y.
            g.translate(GameUtil.offsetX - g.getTranslateX(), GameUtil.offsetY - g.getTranslateY());
        }
    }

    /* 检测x,y下方的两个格子；被挡住时设置MFMain.wallCheck并返回false */
    public boolean isAirborne(int x, int y)
    {
        // Outside the searchable rows, the point is treated as airborne.
        if (y > 483 || y < 0)
        {
            return true;
        }

        // Two probe columns at x + 20 and x + 28; e.g. x 0 gives columns 0 and 1.
        int x_middle = (x + 20) / 22;
        int x_right = (x + 28) / 22;

        // Left of -22, both probes use the right column.
        if (x < -22)					//靠近最左边
        {
            x_middle = x_right;
        }

        // Cells just below at y + 45 and one step higher at y + 37; e.g. y 0 checks rows 2 and 1.
        int lowerRow = (y + 45) / 22 * 8;
        int upperRow = (y + 37) / 22 * 8;

        // 判断这个点是否有方块
        int value1 = map[lowerRow + x_middle];
        int value2 = map[lowerRow + x_right];
        // Nothing under either probe, so the point is still falling.
        if (value1 == 0 && value2 == 0)
        {
            return true;
        }

        // 判断上面的点是否有方块
        value1 = map[upperRow + x_middle];	
        value2 = map[upperRow + x_right];
        if (value1 == 0 && value2 == 0)
        {
            // Only a filled lower cell with empty cells above sets MFMain.wallCheck.
            MFMain.wallCheck = true;
            return false;
        }
        // Filled cells both below and above also count as airborne.
        return true;
    }

    /* 
    	统计每一行的方块数，并统计未填满的非空行数
	*/
    public void updateRowFill()
    {
        // 176 = 22 * 8, column 0 of row 22; row 23, the floor, is not counted.
        int offset = 176;
        int partial = 0;
        for (int i = 22; i >= 0; i--)
        {
            int sz = 0;
            if (map[offset++] != 0)
            {
                sz++;
            }
            if (map[offset++] != 0)
            {
                sz++;
            }
            if (map[offset++] != 0)
            {
                sz++;
            }
            if (map[offset++] != 0)
            {
                sz++;
            }
            if (map[offset++] != 0)
            {
                sz++;
            }
            if (map[offset++] != 0)
            {
                sz++;
            }
            if (map[offset++] != 0)
            {
                sz++;
            }
            rowCnt[i] = sz;
            // Non-empty rows with fewer than seven tiles are the ones startSweep later removes;
            // their count goes to game.meterLevel.
            if (sz != 0 && sz < 7)
            {
                partial++;
            }
            // After seven increments offset is row * 8 + 7, and -15 moves to column 0 of the row
            // above.
            offset -= 15;
        }
        game.meterLevel = partial;
    }

    /* 开始扫描未填满的行（最多5行） */
    public void startSweep()
    {
        // A sweep that is already running is left alone.
        if (sweeping)
        {
            return;
        }

        rowCursor = 0;
        // 0x7f marks unused slots. At most five of the nine slots are filled, so a marker always
        // follows the last recorded row.
        sweepRows[0] = 0x7f;
        sweepRows[1] = 0x7f;
        sweepRows[2] = 0x7f;
        sweepRows[3] = 0x7f;
        sweepRows[4] = 0x7f;
        sweepRows[5] = 0x7f;
        sweepRows[6] = 0x7f;
        sweepRows[7] = 0x7f;
        sweepRows[8] = 0x7f;
        // Collects partly filled rows from the bottom up, using rowCnt as left by the last
        // updateRowFill.
        for (int i = 22; i >= 0; i--)
        {
            int sz = rowCnt[i];
            if (sz != 0 && sz < 7)
            {
                sweepRows[rowCursor++] = i;
                // Stops after five rows.
                if (rowCursor > 4)
                	{
                    break;
                	}
            	}
        	}

        // rowCursor is reused as the read index for stepSweep.
        rowOffset = 0;
        rowCursor = 0;
        sweepDelay = 0;
        sweeping = true;
        MFMain.waterDelay = 1000;
        MFMain.unusedFlag = false;
    }

    public void stepSweep()
    {
        if (!sweeping)
        	{
            return;
        	}

        // Works on one row per 21 calls. The first call after startSweep acts at once, then
        // sweepDelay counts 20 calls down.
        if (sweepDelay-- > 0)
        	{
            return;
        	}
        sweepDelay = 20;

        // Each removal shifts the rows above down by one, and sweepRows is in bottom-up order, so
        // rowOffset adds the removals made so far. Example: rows 20 and 18 are recorded; after row
        // 20 is removed, old row 18 is now row 19.
        int rowStart = (sweepRows[rowCursor] + rowOffset) * 8;
        boolean full = true;
        if (map[rowStart] == 0)
        {
            full = false;
        }
        if (map[rowStart + 1] == 0)
        {
            full = false;
        }
        if (map[rowStart + 2] == 0)
        {
            full = false;
        }
        if (map[rowStart + 3] == 0)
        {
            full = false;
        }
        if (map[rowStart + 4] == 0)
        {
            full = false;
        }
        if (map[rowStart + 5] == 0)
        {
            full = false;
        }
        if (map[rowStart + 6] == 0)
        {
            full = false;
        }

        // A row that became full after startSweep is kept; only rows with a gap are removed.
        if (!full)
        {
            removeRow(sweepRows[rowCursor] + rowOffset);
            rowOffset++;
            // Repaints once and waits until 100 ms have passed, so the removal shows.
            GameUtil.idleHook(10, 100);
        }
        rowCursor++;
        // The 0x7f marker after the last recorded row ends the sweep.
        if (sweepRows[rowCursor] == 0x7f)
        {
            sweeping = false;
            MFMain.waterDelay = 1;
        }
    }

    /* 检测x,y处上下两个格子是否有方块（取中间的列） */
    public boolean blockedLeft(int x, int y)
    {
        // Left of -22 or above the grid, nothing blocks.
        if (x < -22 || y < 0)
        {
            return false;
        }
        // Probe column at x + 20, rows at y + 29 and y + 40; e.g. x 0 and y 10 test column 0 in
        // rows 1 and 2.
        int x_middle = (x + 20) / 22;

        int upperCell = (y + 29) / 22 * 8 + x_middle;
        int lowerCell = (y + 40) / 22 * 8 + x_middle;

        return (map[upperCell] | map[lowerCell]) != 0;	//其中一个点有方块就返回true
    }

    /* 检测x,y处上下两个格子是否有方块（取右边的列） */
    public boolean blockedRight(int x, int y)
    {
        if (y < 0)
        {
            return false;
        }
        // Same probes as blockedLeft but in the column at x + 28; only a negative y is guarded.
        int x_right = (x + 28) / 22;
        // For example, x 110 probes column 6.
        int upperCell = (y + 29) / 22 * 8 + x_right;
        int lowerCell = (y + 40) / 22 * 8 + x_right;
        return (map[upperCell] | map[lowerCell]) != 0;
    }

}
