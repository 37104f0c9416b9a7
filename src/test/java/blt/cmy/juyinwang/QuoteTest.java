/*
 * Drives the quote form ZhuanbanActivity, and the screens it opens, under Robolectric, and checks
 * the results against ShopServer's lists and price rule. form() calls login(), opens the form for
 * a product and waits for its data. pick() clicks a form row, works on the screen that click
 * started and feeds that screen's result back to the form. submit() presses the quote button and
 * waits for ResultActivity to show its price field. Expected prices are ShopServer's sums less the
 * logged-in member's grade discount.
 */
package blt.cmy.juyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import blt.cmy.juyinwang.Views.AfterselectActivity;
import blt.cmy.juyinwang.Views.ResultActivity;
import blt.cmy.juyinwang.Views.SizeselectActivity;
import blt.cmy.juyinwang.Views.ZhuanbanActivity;
import blt.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ShopServer;

/** The quote form, its paper wheels, sizes, finishing and the quote result. */
public class QuoteTest extends AppTestBase {

	private ZhuanbanActivity form(String product) throws Exception {
		login();
		ZhuanbanActivity form = open(ZhuanbanActivity.class, new Intent().putExtra("product", product));
		// The form fills in after its server calls. Either the paper text or the product's paper
		// list cached under product + "_paper" counts as loaded; the second case covers a form
		// whose paper list is empty.
		waitFor(() -> text(form, R.id.tv_paper).length() > 0 || app.getCacheData(product + "_paper") != null);
		return form;
	}

	/** Opens the screen the form started, lets act work on it and hands its result back to the form. */
	private Intent pick(ZhuanbanActivity form, int row, java.util.function.Consumer<Activity> act) throws Exception {
		click(form, row);
		Intent request = nextStarted();
		Activity screen = open(request);
		act.accept(screen);
		Intent data = shadowOf(screen).getResultIntent();
		// receiveResult must be given the very intent the form started, because Robolectric finds
		// the request code through it.
		shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), data);
		return data;
	}

	private ResultActivity submit(ZhuanbanActivity form) throws Exception {
		click(form, R.id.btn_result);
		ResultActivity result = open(nextStarted());
		waitFor(() -> result.findViewById(R.id.tv_price).getVisibility() == View.VISIBLE);
		return result;
	}

	@Test
	public void eachProductLoadsItsForm() throws Exception {
		// Index i of each array belongs to one product. The paper is the first entry of
		// ShopServer's list for that product: 牛皮纸 120 for envelope and mailer, 铜版纸 157 for the
		// others.
		String[] products = { "book", "singlepage", "envelope", "mailer" };
		String[] titles = { "画册报价", "单张报价", "封套报价", "信封报价" };
		String[] papers = { "铜版纸 157克", "铜版纸 157克", "牛皮纸 120克", "牛皮纸 120克" };
		String[] sizes = { "16开(210*285)A4", "16开(210*285)A4", "210*285*70mm", "C4号(324*229)(现9号信封)" };
		for (int i = 0; i < products.length; i++) {
			ZhuanbanActivity form = form(products[i]);
			assertEquals(titles[i], text(form, R.id.tv_title));
			assertEquals(papers[i], text(form, R.id.tv_paper));
			assertEquals(sizes[i], text(form, R.id.tv_selsize));
			assertNotNull(app.getCacheData(products[i] + "_after"));
		}
		assertEquals(View.VISIBLE, form("book").findViewById(R.id.ly_bookcn_papersel).getVisibility());
		assertEquals(View.GONE, form("mailer").findViewById(R.id.ly_face).getVisibility());
	}

	@Test
	public void quoteWithFinishingAndSizeGetsServerPrice() throws Exception {
		ZhuanbanActivity form = form("singlepage");
		Intent after = pick(form, R.id.ly_aftersel, screen -> {
			// Finishing rows carry their position as view id, so 0 is 覆膜 and 1 is 局部UV from
			// ShopServer's technics list. 局部UV is type 4, priced by area, so clicking it opens
			// length and width fields.
			View ly = screen.findViewById(R.id.ly_after);
			ly.findViewById(0).performClick();
			View uv = ly.findViewById(1);
			uv.performClick();
			assertEquals(View.VISIBLE, uv.findViewById(R.id.ly_afterarea).getVisibility());
			((android.widget.EditText) uv.findViewById(R.id.et_long)).setText("100");
			((android.widget.EditText) uv.findViewById(R.id.et_width)).setText("50");
			click(screen, R.id.ibtn_selafter);
		});
		// Each chosen finishing becomes after=Id*Name*Type, and an area entry adds its 长 and 宽
		// values. ShopServer matches entries by the Id before the first *.
		assertEquals("after=1*覆膜*1&after=2*局部UV*4&局部UV长=100&局部UV宽=50&", after.getStringExtra("para_after"));
		assertEquals("覆膜  局部UV(100mm*50mm)  ", text(form, R.id.tv_aftersel));

		// a size chosen after the finishing keeps the finishing
		pick(form, R.id.ly_sizesel, screen -> {
			screen.findViewById(0).performClick();
			click(screen, R.id.ibtn_selsizes);
		});
		assertEquals("32开(210*140)A5", text(form, R.id.tv_selsize));
		type(form, R.id.et_nums, "1000");
		ResultActivity result = submit(form);
		// ShopServer's only seeded member is graded 金牌会员, so the price carries its 0.9 discount.
		assertEquals("金牌会员", text(result, R.id.t_grade));
		assertEquals("覆膜  局部UV(100mm*50mm)  ", text(result, R.id.tv_re_after));
		// paper 0.0294m2 * (0.157kg * 9 + 1.5 * 2) * 1000 + 8 plates * 50 + 1000 * 0.05 + 1000 * 30 * 0.005, less 10%
		assertEquals("656.77元", text(result, R.id.tv_price));
	}

	@Test
	public void tableSizeSendsTheAreaOfItsLabel() throws Exception {
		ZhuanbanActivity form = form("table");
		pick(form, R.id.ly_sizesel, screen -> {
			screen.findViewById(5).performClick();
			click(screen, R.id.ibtn_selsizes);
		});
		assertEquals("正度32开(185*125)", text(form, R.id.tv_selsize).trim());
		type(form, R.id.et_nums, "1000");
		click(form, R.id.btn_result);
		// Only the bracketed 185*125 of the label is sent as areainfo. ShopServer splits it on *
		// into the two sides in mm.
		assertEquals("185*125", nextStarted().getStringExtra("areainfo"));
	}

	@Test
	public void quoteMessagesFromServer() throws Exception {
		ZhuanbanActivity form = form("singlepage");
		// No quantity is typed, so ShopServer reads the empty nums as -1 and answers with this
		// message, which is shown where the price would be.
		assertEquals("请填写正确的印刷数量", text(submit(form), R.id.tv_price));
		type(form, R.id.et_nums, "1000");
		// The call now fails and the screen shows its own text. The finally block restarts the
		// server, and start() also resets its data, so later tests see it as before.
		ShopServer.stop();
		try {
			assertEquals("服务访问错误,无法报价", text(submit(form), R.id.tv_price));
		} finally {
			ShopServer.start();
		}
	}

	@Test
	public void formChecksPaperAndBookPages() throws Exception {
		app.setCacheData("singlepage_paper", "[]");
		ZhuanbanActivity empty = form("singlepage");
		click(empty, R.id.ly_papersel);
		assertEquals("此产品尚未设置纸张", ShadowToast.getTextOfLatestToast());
		click(empty, R.id.btn_result);
		assertEquals("请选择尺寸和纸张", ShadowToast.getTextOfLatestToast());

		ZhuanbanActivity book = form("book");
		// The book checks come in order: inner pages must be given, colour pages must be a
		// multiple of 4 (10 fails, 8 passes), then mono pages need a paper once they are typed.
		click(book, R.id.btn_result);
		assertEquals("请选择内页纸张和P数", ShadowToast.getTextOfLatestToast());
		type(book, R.id.et_bookcn_pages, "10");
		click(book, R.id.btn_result);
		assertEquals("彩色内页P数必须为4的整数倍", ShadowToast.getTextOfLatestToast());
		type(book, R.id.et_bookcn_pages, "8");
		type(book, R.id.et_bookdn_pages, "16");
		click(book, R.id.btn_result);
		assertEquals("请选择单色内页纸张", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Simulates a finger drag: a press at (10, 200), ten moves 100 ms apart each dy/10 further up,
	 * then a release at 200 - dy, all sharing down time t. A positive dy drags up, a negative one
	 * down.
	 */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, 200 - dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 200 - dy, 0));
	}

	@Test
	public void paperWheelsPickNameAndWeight() throws Exception {
		ZhuanbanActivity book = form("book");
		click(book, R.id.ly_bookdn_papersel);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView names = (WheelView) dialog.findViewById(R.id.wheel_papers);
		WheelView weights = (WheelView) dialog.findViewById(R.id.wheel_papersweight);
		// One wheel row as the test measures it, 2 * 18 dp in pixels. At density 1.5 that is 54
		// px, so the 2.5-row drag below is 135 px.
		float row = 2 * 18 * book.getResources().getDisplayMetrics().density;
		drag(weights, row * 2.5f);
		assertEquals(2, weights.getCurrentItem());
		drag(names, row * 10); // stops at the last name: the wheel is not cyclic
		// The names are the distinct ones in ShopServer's book paper list (铜版纸, 哑粉纸, 双胶纸), so
		// index 2 is the last. Moving the name wheel puts the weight wheel back on item 0.
		assertEquals(2, names.getCurrentItem());
		assertEquals(0, weights.getCurrentItem());
		drag(names, -row * 1.5f);
		assertEquals(1, names.getCurrentItem());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("哑粉纸 157克", text(book, R.id.tv_bookdn_paper));
		type(book, R.id.et_bookdn_pages, "16");
		type(book, R.id.et_nums, "500");
		ResultActivity result = submit(book);
		assertEquals("16P 哑粉纸 157克", text(result, R.id.tv_re_danpapers));
		assertEquals(View.GONE, result.findViewById(R.id.ly_cainei).getVisibility());
		// 500 * 0.05985m2 * (2 cover leaves * (0.157kg * 9 + 1.5 * 2) + 8 inner leaves * (0.157kg * 10 + 0.5 * 2))
		// + (8 + 2) plates * 50, less 10%
		assertEquals("1241.44元", text(result, R.id.tv_price));

		List<int[]> changes = new ArrayList<int[]>();
		// With cyclic on, index -1 wraps to the last item, 2, and the listener's first report
		// starts from the current item 1.
		names.setCyclic(true);
		names.addChangingListener((wheel, oldValue, newValue) -> changes.add(new int[] { oldValue, newValue }));
		names.setCurrentItem(-1);
		assertEquals(2, names.getCurrentItem());
		assertEquals(1, changes.get(0)[0]);
	}

	@Test
	public void sizeScreenPresetCustomAndBag() throws Exception {
		// The presets arrive as one comma-separated string and are shown as rows with ids 0 and 1;
		// index marks the chosen one, here B.
		Intent ask = new Intent().putExtra("sizes", "A,B").putExtra("index", 1).putExtra("product", "singlepage");
		SizeselectActivity sizes = open(SizeselectActivity.class, ask);
		assertEquals(View.VISIBLE, sizes.findViewById(1).findViewById(R.id.img_sel).getVisibility());
		click(sizes, R.id.ly_custom);
		assertEquals(View.INVISIBLE, sizes.findViewById(1).findViewById(R.id.img_sel).getVisibility());
		type(sizes, R.id.et_clong, "300");
		click(sizes, R.id.ibtn_selsizes);
		assertEquals("请填写自定义尺寸", ShadowToast.getTextOfLatestToast());
		type(sizes, R.id.et_cwidth, "200");
		click(sizes, R.id.ibtn_selsizes);
		Intent back = shadowOf(sizes).getResultIntent();
		assertEquals("自定义300*200", back.getStringExtra("result"));
		assertEquals(-1, back.getIntExtra("index", 0));
		assertEquals("300", back.getStringExtra("para_clong"));

		// The same request for bag, with no preset chosen, adds a height field, and all three
		// sides are needed. ShopServer folds that height around both sides when pricing a bag.
		SizeselectActivity bag = open(SizeselectActivity.class, ask.putExtra("product", "bag").putExtra("index", -1));
		assertEquals(View.VISIBLE, bag.findViewById(R.id.et_cheight).getVisibility());
		type(bag, R.id.et_clong, "300");
		type(bag, R.id.et_cwidth, "200");
		click(bag, R.id.ibtn_selsizes);
		assertEquals("请填写自定义尺寸", ShadowToast.getTextOfLatestToast());
		type(bag, R.id.et_cheight, "80");
		click(bag, R.id.ibtn_selsizes);
		assertEquals("自定义300*200*80", shadowOf(bag).getResultIntent().getStringExtra("result"));
		assertEquals("80", shadowOf(bag).getResultIntent().getStringExtra("para_openheight"));
	}
}
