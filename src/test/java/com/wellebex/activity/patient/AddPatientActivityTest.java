/*
 * Tests adding, editing and deleting patients against the test server, each test under a freshly
 * signed-up user. openAdd and openEdit open the same screen; edit mode gets the patient's JSON
 * with a from flag set to edit. fill, submit and answerYes drive the form and its confirm dialog.
 * waitClosed treats the screen finishing as success, and patients() reads the stored list from the
 * server to check the result. The tests cover field checks, new and existing cards, refused cards,
 * card replacement, deleting, and keeping users' patients apart.
 */
package com.wellebex.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.ServerTestCase;
import com.wellebex.application.UrlConfig;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddPatientActivityTest extends ServerTestCase {
	/** Each test signs up and signs in a user of its own. */
	@Before
	public void signedUp() throws Exception {
		newUser();
	}

	/** The signed-in user's patients, asked and read as the screens that list them do (0x0405). */
	private static List<PatientData> patients() throws Exception {
		// No user filter is applied here; the list returned follows the signed-in user, as
		// anotherUsersPatientsNeverShow shows.
		return PatientData.parsePatientData(send(1029, new JSONObject(), null));
	}

	private static AddPatientActivity openAdd() throws Exception {
		return open(AddPatientActivity.class, style(AddPatientActivity.class, 1, "添加患者", null, null));
	}

	private static AddPatientActivity openEdit(PatientData patient) throws Exception {
		// With the from flag set to edit, the screen locks name and identity number and its header
		// text deletes the patient.
		JSONObject data = patient.toJson().put("from", "edit");
		return open(AddPatientActivity.class, style(AddPatientActivity.class, 1, "修改患者", null, null), data.toString());
	}

	private static void type(AddPatientActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void fill(AddPatientActivity screen, String name, String id, String phone, String card) {
		// Fields are typed in the order the screen validates them: name, identity number, phone,
		// card.
		type(screen, R.id.user_signup_nickname_edit, name);
		type(screen, R.id.user_identity_phone_edit, id);
		type(screen, R.id.user_signup_phone_edit, phone);
		type(screen, R.id.user_signup_card_edit, card);
	}

	private static void submit(AddPatientActivity screen) {
		screen.findViewById(R.id.user_signup_signup_button).performClick();
	}

	private static void answerYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posts before the test reads
		// toasts or the server.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitClosed(final AddPatientActivity screen) throws Exception {
		// Finishing is the only success signal used; a refused submit leaves the screen open.
		waitFor(() -> screen.isFinishing());
	}

	/** Adds a patient with the given card (or a new one) and returns it as the list shows it. */
	private static PatientData addPatient(String name, String card) throws Exception {
		AddPatientActivity add = openAdd();
		// Every patient gets the same identity number and phone, so the lookup below goes by name
		// alone.
		fill(add, name, "330302199001011234", "13912345678", card);
		type(add, R.id.user_signup_addr_edit, "温州市鹿城区");
		submit(add);
		// An empty card brings up the new-card dialog, and nothing is submitted until it is
		// answered.
		if (card.isEmpty()) {
			answerYes();
		}
		waitClosed(add);
		for (PatientData p : patients()) {
			if (p.getPatientName().equals(name)) {
				return p;
			}
		}
		// Null when no stored patient has the name, such as after a refused add.
		return null;
	}

	@Test
	public void requiredFieldsAreCheckedInOrder() throws Exception {
		AddPatientActivity add = openAdd();
		submit(add);
		assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.user_signup_nickname_edit, "张三");
		submit(add);
		assertEquals("请填写身份证！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.user_identity_phone_edit, "330302199001011234");
		submit(add);
		assertEquals("请填写手机号码！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.user_signup_phone_edit, "13912345678");
		submit(add);
		// With name, identity number and phone filled but no card, the new-card question comes
		// before the address check.
		assertEquals("是否新建病历卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerYes();
		// After yes, the missing address stops the submit and nothing is stored.
		assertEquals("请填写地址!", ShadowToast.getTextOfLatestToast());
		assertTrue(patients().isEmpty());
	}

	@Test
	public void addingWithoutACardGetsANewCard() throws Exception {
		PatientData added = addPatient("张三", "");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// The server assigns a card when none is given, so the stored card number is not empty.
		assertFalse(added.getHosPatCardNo().isEmpty());
		assertEquals("温州市鹿城区", added.getAddr());
	}

	@Test
	public void addingWithAnExistingCardBindsIt() throws Exception {
		assertEquals("80012001", addPatient("李四", "80012001").getHosPatCardNo());
	}

	@Test
	public void aRefusedCardRemovesTheNewPatientAgain() throws Exception {
		AddPatientActivity add = openAdd();
		// A card the server refuses: the patient created for it is removed again and the screen
		// stays open.
		fill(add, "王五", "330302199001011234", "13912345678", "12345");
		submit(add);
		waitFor(() -> "添加失败,卡号不正确".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> patients().isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editingKeepsNameAndIdAndReplacesTheCard() throws Exception {
		PatientData patient = addPatient("赵六", "80012002");
		AddPatientActivity edit = openEdit(patient);
		assertFalse(edit.findViewById(R.id.user_signup_nickname_edit).isEnabled());
		assertFalse(edit.findViewById(R.id.user_identity_phone_edit).isEnabled());
		type(edit, R.id.user_signup_phone_edit, "13700000000");
		submit(edit);
		waitClosed(edit);
		// get(0) is safe because this user has only the one patient.
		assertEquals("13700000000", patients().get(0).getPhoneNo());

		// Reopening with fresh server data starts the edit from the saved phone.
		AddPatientActivity editCard = openEdit(patients().get(0));
		type(editCard, R.id.user_signup_card_edit, "80012003");
		submit(editCard);
		waitClosed(editCard);
		assertEquals("80012003", patients().get(0).getHosPatCardNo());
	}

	@Test
	public void aRefusedNewCardRebindsTheOldOne() throws Exception {
		PatientData patient = addPatient("钱七", "80012004");
		AddPatientActivity edit = openEdit(patient);
		// The refused card still lets the screen close, and the earlier card stays bound.
		type(edit, R.id.user_signup_card_edit, "99999999");
		submit(edit);
		waitClosed(edit);
		assertEquals("80012004", patients().get(0).getHosPatCardNo());
	}

	@Test
	public void aPatientWithoutACardCanBeGivenOne() throws Exception {
		AddPatientActivity add = openAdd();
		fill(add, "孙八", "330302199001011234", "13912345678", "");
		type(add, R.id.user_signup_addr_edit, "温州");
		submit(add);
		answerYes();
		waitClosed(add);
		PatientData patient = patients().get(0);
		JSONObject withoutCard = patient.toJson();
		// Dropping hosPatCardNo and sending request 1044 directly stores the patient with no card
		// at all; the wait checks for null, not an empty string.
		withoutCard.remove("hosPatCardNo");
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(RuntimeEnvironment.getApplication(), 1044, withoutCard), true,
				RuntimeEnvironment.getApplication(), null);
		waitFor(() -> patients().get(0).getHosPatCardNo() == null);

		AddPatientActivity edit = openEdit(patients().get(0));
		type(edit, R.id.user_signup_card_edit, "80012005");
		submit(edit);
		waitClosed(edit);
		assertEquals("80012005", patients().get(0).getHosPatCardNo());
	}

	@Test
	public void deletingAsksThenRemovesThePatient() throws Exception {
		PatientData patient = addPatient("周九", "");
		AddPatientActivity edit = openEdit(patient);
		// In edit mode the header text asks to delete, naming the patient in its message.
		edit.findViewById(R.id.header_right_text).performClick();
		assertEquals("是否要删除就诊人:周九信息？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerYes();
		waitClosed(edit);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(patients().isEmpty());
	}

	@Test
	public void anotherUsersPatientsNeverShow() throws Exception {
		assertNotNull(addPatient("吴十", ""));
		// A second newUser switches to another account, whose list is empty.
		newUser();
		assertTrue(patients().isEmpty());
	}
}
