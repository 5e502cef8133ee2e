/*
 * Checks how TransactionCenter turns whiteboard transactions into text and back. pack writes one
 * line per transaction, "step;type;color;size;points", joined by newlines, and unpack rebuilds the
 * list from such text. Text that does not parse into a transaction is dropped rather than raising
 * an error.
 */
package com.norratec.yizhijiaoyu.doodle;

import com.norratec.yizhijiaoyu.doodle.action.MyPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The whiteboard's steps as they go over the RTS data tunnel, and back. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

	@Test
	public void stepsAreWrittenAsLinesAndReadBack() {
		MyPath path = new MyPath();
		path.set(null, ActionTypeEnum.Path.getValue(), 0xffd1021c, 5);
		path.addPoint(0.1f, 0.25f);
		path.addPoint(0.33333f, 1f);
		String text = TransactionCenter.pack(Arrays.asList(new Transaction().makePathTransaction(path),
				new Transaction().makeRevokeTransaction(), new Transaction().makeSyncRequestTransaction()));
		// The color 0xffd1021c is written as the signed int -3079652. Points are cut to four
		// decimals (0.33333 becomes 0.3333), and steps without a path write zeros and no points.
		assertEquals("1;1;-3079652;5;0.1,0.25,0.3333,1.0\n2;0;0;0;\n4;0;0;0;", text);

		List<Transaction> back = TransactionCenter.unpack(text);
		assertEquals(3, back.size());
		Transaction stroke = back.get(0);
		assertEquals(Transaction.STEP_PATH, stroke.getStep());
		assertEquals(ActionTypeEnum.Path.getValue(), stroke.getType());
		assertEquals(0xffd1021c, stroke.getColor());
		assertEquals(5, stroke.getSize());
		assertArrayEquals(new float[]{0.1f, 0.25f, 0.3333f, 1f}, stroke.getPoints(), 0f);
		assertEquals(Transaction.STEP_REVOKE, back.get(1).getStep());
		assertEquals(Transaction.STEP_SYNC_REQUEST, back.get(2).getStep());
	}

	@Test
	public void textThatHoldsNoStepIsDropped() {
		assertEquals(0, TransactionCenter.unpack("[parse bytes error]").size());
		// Three coordinates do not form whole x,y pairs, and a non-numeric color does not parse,
		// so each of these lines is dropped.
		assertEquals(0, TransactionCenter.unpack("1;1;0;5;0.1,0.2,0.3").size());
		assertEquals(0, TransactionCenter.unpack("1;1;red;5;0.1,0.2").size());
		// The empty middle line is skipped while the two valid lines are kept in order.
		List<Transaction> kept = TransactionCenter.unpack("1;1;0;5;0.1,0.2\n\n6;0;0;0;");
		assertEquals(2, kept.size());
		assertEquals(Transaction.STEP_FLIP, kept.get(1).getStep());
	}
}
