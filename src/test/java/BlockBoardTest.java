import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BlockBoardTest
{
	private static BlockBoard board;

	@BeforeClass
	public static void startGame()
	{
		Phone.startInHelp();
		board = MFMain.board;
	}

	@Before
	public void emptyBoard()
	{
		board.reset();
		MFMain.score = 0;
	}

	private static void fill(int row, int... columns)
	{
		for (int column : columns)
		{
			BlockBoard.map[row * 8 + column] = 1;
		}
	}

	@Test
	public void collidesFindsTheLandingRowOverlapsAndEdges()
	{
		// The single block above column 3 comes down onto the base row 23.
		assertTrue(board.canPlace(8, 41, 14));
		assertEquals(21 * 8 + 2, BlockBoard.blockOffset);
		// The cross lands with its foot on the base; a cell under its left arm makes it overlap.
		assertTrue(board.canPlace(0, 41, 14));
		assertEquals(20 * 8 + 2, BlockBoard.blockOffset);
		fill(21, 2);
		assertFalse(board.canPlace(0, 41, 14));
		assertEquals(20 * 8 + 2, BlockBoard.blockOffset);
		// At the edges the cross moves back onto the board.
		board.reset();
		board.canPlace(0, -20, 14);
		assertEquals(0, BlockBoard.blockOffset % 8);
		assertEquals(0, BlockBoard.xShift);
		board.canPlace(0, 124, 14);
		assertEquals(4, BlockBoard.blockOffset % 8);
		assertEquals(-44, BlockBoard.xShift);
		// Out of the board's height there is no landing point.
		assertFalse(board.canPlace(8, 41, 600));
		assertEquals(-1, BlockBoard.rowPixel);
	}

	@Test
	public void placePieceScoresThePieceAndFullRows()
	{
		board.canPlace(8, 41, 14);
		board.placePiece(8);
		assertEquals(5, MFMain.score);
		assertEquals(16, BlockBoard.map[22 * 8 + 3]);
		assertEquals(21, BlockBoard.topRow);
		assertEquals(44, MFMain.towerHeight);

		int[] bonus = {50, 150, 450};
		for (int rows = 1; rows <= 3; rows++)
		{
			board.reset();
			for (int row = 23 - rows; row < 23; row++)
			{
				fill(row, 0, 1, 2, 4, 5, 6);
			}
			MFMain.score = 0;
			// The upright bar of three drops into the gap in column 3.
			assertTrue(board.canPlace(4, 41, 14));
			board.placePiece(4);
			assertEquals(10 + bonus[rows - 1], MFMain.score);
			if (rows > 1)
			{
				assertEquals(rows - 1, Phone.game.bonusShow);
				assertEquals(20, Phone.game.bonusDelay);
			}
		}
	}

	@Test
	public void specialPieceFillsSevenHolesFromTheBottom()
	{
		fill(22, 0, 1, 2, 3, 4); // two holes here, five more in row 21
		board.updateRowFill();
		board.placePiece(32);
		assertEquals(5, MFMain.score);
		for (int column = 0; column < 7; column++)
		{
			assertTrue(BlockBoard.map[22 * 8 + column] != 0);
		}
		assertEquals(30, BlockBoard.map[21 * 8 + 4]);
		assertEquals(0, BlockBoard.map[21 * 8 + 5]);
		assertEquals(20, BlockBoard.topRow);
		assertEquals(66, MFMain.towerHeight);
	}

	@Test
	public void rowWithAHoleIsRemovedAndTheRowsAboveMoveDown()
	{
		fill(22, 0);
		fill(21, 5);
		assertFalse(board.rowHasHole(23, true));
		assertTrue(board.rowHasHole(22, false));
		assertEquals(1, BlockBoard.map[22 * 8]);
		assertTrue(board.rowHasHole(22, true));
		assertEquals(0, BlockBoard.map[22 * 8]);
		assertEquals(1, BlockBoard.map[22 * 8 + 5]);
		assertEquals(0, BlockBoard.map[21 * 8 + 5]);
		assertEquals(29, BlockBoard.map[23 * 8]);
		// The top row that moves down, row 1, is left empty.
		fill(1, 4);
		assertTrue(board.rowHasHole(5, true));
		assertEquals(1, BlockBoard.map[2 * 8 + 4]);
		assertEquals(0, BlockBoard.map[1 * 8 + 4]);
	}

	@Test
	public void moreThanSevenRowsWithHolesAreSweptFiveAtATime()
	{
		for (int row = 14; row <= 22; row++)
		{
			fill(row, row % 7);
		}
		fill(13, 0, 1, 2, 3, 4, 5, 6);
		board.updateRowFill();
		assertEquals(9, Phone.game.meterLevel);
		board.startSweep();
		assertEquals(1000, MFMain.waterDelay);
		while (board.sweeping)
		{
			board.stepSweep();
		}
		assertEquals(1, MFMain.waterDelay);
		board.updateRowFill();
		assertEquals(4, Phone.game.meterLevel);
		// The full row 13 came down five rows, and the partial rows 14 to 17 with it.
		assertEquals(7, BlockBoard.rowCnt[18]);
		assertEquals(1, BlockBoard.map[22 * 8 + 17 % 7]);
	}

	@Test
	public void standingWalkingIntoWallsAndFalling()
	{
		// On the base, in the air, and sunk into it.
		assertFalse(board.isAirborne(62, 462));
		assertTrue(MFMain.wallCheck);
		assertTrue(board.isAirborne(62, 400));
		assertTrue(board.isAirborne(62, 470));
		assertTrue(board.isAirborne(62, 500));
		// A block in row 22, column 3, beside the standing dragon.
		fill(22, 3);
		assertTrue(board.blockedLeft(50, 462));
		assertFalse(board.blockedLeft(30, 462));
		assertFalse(board.blockedLeft(-30, 462));
		assertTrue(board.blockedRight(40, 462));
		assertFalse(board.blockedRight(20, 462));
		assertFalse(board.blockedRight(40, -1));
	}
}
