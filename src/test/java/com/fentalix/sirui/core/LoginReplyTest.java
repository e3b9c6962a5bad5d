package com.fentalix.sirui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.entity.OperationResult;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.service.ICustomerService;
import com.fentalix.sirui.core.RequestTest.Capture;
import com.fentalix.sirui.ui.util.AndroidCoder;

/** The LOGIN request as LoginActivity fills it, answered by the stand-in and read by LoginCustomerResultDecoder. */
@RunWith(RobolectricTestRunner.class)
public class LoginReplyTest {

	private static LoginCustomer login(String account, String password) {
		IViewContext<LoginCustomer, ICustomerService> ctx = VF.get(LoginCustomer.class);
		ctx.getEntity().setUserName("_");
		ctx.getEntity().setPassWord("_");
		ctx.getEntity().setInput1(AndroidCoder.encode(account));
		ctx.getEntity().setInput2(AndroidCoder.encode(password));
		ctx.getEntity().setIsBackground(false);
		Capture<LoginCustomer> h = new Capture<>();
		ctx.getService().asynFunction("LOGIN", ctx.getEntity(), h);
		assertEquals(null, h.await().error);
		return h.value;
	}

	@Test
	public void wrongPasswordRefusedRightOneAccepted() {
		OperationResult refused = login("13800000000", "000000").getInvokeResult().getResult();
		assertFalse(refused.isSucc());
		assertTrue(refused.getResultMessage(), refused.getResultMessage().contains("密码"));

		LoginCustomer ok = login("13800000000", "123456");
		assertTrue(ok.getInvokeResult().getResult().isSucc());
		assertEquals(1, ok.getCustomerID());
		assertEquals(1, ok.getTotalInfos().get(0).getVehicleBasicInfo().getVehicleID());
		assertEquals(4, ok.getEndPoints().size());
	}
}
