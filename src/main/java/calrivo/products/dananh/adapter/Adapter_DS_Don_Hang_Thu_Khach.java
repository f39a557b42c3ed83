/*
 * Binds a customer's orders into a RecyclerView where each row can be marked as fully paid with
 * its checkbox, or given a partial amount through a dialog. Each marked row becomes an
 * MPR_NumberIncome entry in arrMPR_NumberIncome, keyed by its position as a string. soTienDaThu
 * keeps the running total as a digit string, and checkList remembers which positions are checked.
 * Each check, uncheck or accepted dialog amount sends ACTION_TIEN_THU_1 and then ACTION_TIEN_THU_2
 * as broadcasts, so listening screens can read the new total through getSoTienDaThu. Binding
 * rebuilds each row's look from these entries, and an order flagged with needSetChecked replays a
 * tap once.
 */
package calrivo.products.dananh.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.activities.MH05_DS_Don_Hang_Khach_1;
import calrivo.products.dananh.activities.MH06_DS_Don_Hang_Khach_2;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.model.MPR_NumberIncome;
import calrivo.products.dananh.model.Order;
import calrivo.products.dananh.utils.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class Adapter_DS_Don_Hang_Thu_Khach extends
		RecyclerView.Adapter<Adapter_DS_Don_Hang_Thu_Khach.DataObjectHolder> {
	/**
	 * Holds one row's views. Its constructor also writes the context, WebServices and Database
	 * into the adapter's fields, so mContext is set once the first row is created, and each new
	 * holder overwrites it.
	 */
	public class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		TextView txtOrder, txtTien, txtTienTam, txtLine;
		ImageView imagePopup, imageFooter;
		CheckBox cbThuTien;
		RelativeLayout relaCV, rela1;
		boolean isClick = false;

		public DataObjectHolder(View itemView) {
			super(itemView);
			ws = new WebServices(itemView.getContext());
			db = Database.getInstance(itemView.getContext());
			mContext = itemView.getContext();
			txtOrder = (TextView) itemView.findViewById(R.id.txtOrder);
			txtTien = (TextView) itemView.findViewById(R.id.txtTien);
			txtTienTam = (TextView) itemView.findViewById(R.id.txtTienTam);
			txtLine = (TextView) itemView.findViewById(R.id.txtLine);
			imagePopup = (ImageView) itemView.findViewById(R.id.imagePopup);
			imageFooter = (ImageView) itemView.findViewById(R.id.imageFooter);
			cbThuTien = (CheckBox) itemView.findViewById(R.id.chThuTien);
			relaCV = (RelativeLayout) itemView.findViewById(R.id.reT);
			rela1 = (RelativeLayout) itemView.findViewById(R.id.re1);
			// onBindViewHolder replaces this listener with the one that does the payment work.
			cbThuTien.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

		}
	}

	Context mContext;
	Database db;
	/**
	 * Running total of collected money, with an empty string meaning nothing is collected yet. It
	 * is read back with Integer.parseInt, so it holds plain digits with no separators.
	 */
	String soTienDaThu = "";

	public String getSoTienDaThu() {
		return soTienDaThu;
	}

	public void setSoTienDaThu(String soTienDaThu) {
		this.soTienDaThu = soTienDaThu;
	}

	MPR_NumberIncome mpr_numberIncome;

	/**
	 * One entry per paid row. idItemArr holds the row position as a string, and M_Total holds the
	 * amount taken for that row, either the full order total or a dialog amount.
	 */
	ArrayList<MPR_NumberIncome> arrMPR_NumberIncome = new ArrayList<MPR_NumberIncome>();
	ArrayList<Order> arrayList;
	/**
	 * Positions of checked rows as strings. A check adds one copy and an uncheck removes one copy
	 * through the remove(Object) overload.
	 */
	ArrayList<String> checkList;
	WebServices ws;
	String clientID = "";
	/**
	 * Last text taken from the amount dialog. It is set only when that dialog is dismissed.
	 */
	String strTienTra = "";

	public Adapter_DS_Don_Hang_Thu_Khach(ArrayList<Order> myDataset, String cID) {
		arrayList = myDataset;
		checkList = new ArrayList<>();
		clientID = cID;
		arrMPR_NumberIncome = new ArrayList<>();
	}

	@Override
	public Adapter_DS_Don_Hang_Thu_Khach.DataObjectHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.activity_custom_nvgh_tt_ds_phieu_thu, parent, false);

		return new Adapter_DS_Don_Hang_Thu_Khach.DataObjectHolder(view);
	}

	/**
	 * Linear search that parses each entry's idItemArr as an int and returns the first entry equal
	 * to index, or null when the list is empty or holds no match. Entries created here always
	 * store String.valueOf(position), so the parse succeeds for them.
	 */
	private MPR_NumberIncome isHaveMoneyInList(int index) {
		if (arrMPR_NumberIncome != null && arrMPR_NumberIncome.size() > 0) {
			for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
				int id = Integer.parseInt(arrMPR_NumberIncome.get(i)
						.getIdItemArr());
				if (id == index) {
					return arrMPR_NumberIncome.get(i);
				}
			}
		}
		return null;

	}

	// set ẩn hiện imageFooter theo danh sách

	@Override
	public void onBindViewHolder(final Adapter_DS_Don_Hang_Thu_Khach.DataObjectHolder holder,
			final int position) {
		holder.txtOrder.setText(arrayList.get(position).getCode());
		holder.txtTien.setText(Utilities.formatSaleTotal(
				arrayList.get(position).getTotal()));

		// The footer image shows only on the last row. With 3 orders, only position 2 gets
		// VISIBLE.
		if (position + 1 == arrayList.size()) {
			holder.imageFooter.setVisibility(View.VISIBLE);
		} else {
			holder.imageFooter.setVisibility(View.GONE);
		}
		Log.e("indext", arrMPR_NumberIncome.size() + "");
		if (arrMPR_NumberIncome.size() > 0) {

			MPR_NumberIncome item = isHaveMoneyInList(position);
			if (item != null) {
				// The amounts are compared as strings. An entry equal to the order total means
				// fully paid, which shows the row checked with no edit button. Any other amount is
				// a partial payment that keeps the edit button and the stroke background.
				if (item.getM_Total().equals(arrayList.get(position).getTotal())) {
					holder.cbThuTien.setChecked(true);
					holder.imagePopup.setVisibility(View.GONE);
					holder.rela1.setBackgroundResource(R.color.transparent);
					holder.txtLine.setVisibility(View.VISIBLE);
					holder.txtTienTam.setVisibility(View.VISIBLE);
					holder.txtTienTam.setText(Utilities.formatSaleTotal(
							item.getM_Total()));
				} else {
					holder.cbThuTien.setChecked(false);
					holder.imagePopup.setVisibility(View.VISIBLE);
					holder.rela1.setBackgroundResource(R.drawable.stoke_click);
					holder.txtLine.setVisibility(View.VISIBLE);
					holder.txtTienTam.setVisibility(View.VISIBLE);
					holder.txtTienTam.setText(Utilities.formatSaleTotal(
							item.getM_Total()));
				}
			} else {
				holder.cbThuTien.setChecked(false);
				holder.imagePopup.setVisibility(View.VISIBLE);
				holder.rela1.setBackgroundResource(R.drawable.stoke_click);
				holder.txtLine.setVisibility(View.GONE);
				holder.txtTienTam.setVisibility(View.GONE);
			}
		}

		// The listeners capture this bind's position, so they act on the row as it was bound.
		holder.imagePopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogEditMoney(mContext,
						arrayList.get(position).getCode(),
						"Số tiền khách hàng trả:", position, holder);

			}
		});

		holder.cbThuTien.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox has already toggled when its click listener runs, so isChecked gives
				// the new state.
				if (holder.cbThuTien.isChecked()) {
					checkList.add(String.valueOf(position));

					holder.imagePopup.setVisibility(View.GONE);
					holder.rela1.setBackgroundResource(R.color.transparent);
					holder.txtLine.setVisibility(View.VISIBLE);
					holder.txtTienTam.setVisibility(View.VISIBLE);
					holder.txtTienTam.setText(Utilities.formatSaleTotal(
							arrayList.get(position).getTotal()));

					// Tao mpr
					mpr_numberIncome = new MPR_NumberIncome();
					mpr_numberIncome.setIdItemArr(String.valueOf(position));
					mpr_numberIncome.setS_NumberID(arrayList.get(position)
							.getID());
					mpr_numberIncome.setM_Total(arrayList.get(position)
							.getTotal());

					// Kiem tra xem co trong list k ?
					int index = 0;
					boolean found = false;

					// Example with totals "100000" and "50000": checking row 0 first sets the
					// total to "100000", and checking row 1 then adds to it, giving "150000".
					if (arrMPR_NumberIncome.size() > 0) {
						// Kiem tra trong list
						for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
							int id = Integer.parseInt(arrMPR_NumberIncome.get(
									i).getIdItemArr());
							if (position == id) {
								found = true;
								index = i;
								break;
							} else {
								found = false;
							}
						}

						// The row already had an entry, for example a partial amount. It is
						// replaced by the full total, and the total is rebuilt by summing every
						// entry after Utilities.CutCham. The total is kept unchanged if the sum is
						// 0.
						if (found) {// la trong list
							arrMPR_NumberIncome.remove(arrMPR_NumberIncome
									.get(index));
							arrMPR_NumberIncome.add(mpr_numberIncome);

							int temp = 0;
							for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
								temp += Integer.parseInt(Utilities.CutCham(
										arrMPR_NumberIncome.get(i)
												.getM_Total()));
							}
							if (temp > 0) {
								setSoTienDaThu(String.valueOf(temp));
							}

						} else {// k trong list

							// New row: its order total either starts the running total or is added
							// to it.
							if (getSoTienDaThu().equals("")) {
								setSoTienDaThu(arrayList.get(position)
										.getTotal());
							} else {
								setSoTienDaThu(String.valueOf(Integer
										.parseInt(getSoTienDaThu())
										+ Integer.parseInt(arrayList.get(
												position).getTotal())));
							}
							arrMPR_NumberIncome.add(mpr_numberIncome);
						}

					} else { // Lan dau
						setSoTienDaThu(arrayList.get(position).getTotal());
						arrMPR_NumberIncome.add(mpr_numberIncome);
					}
					// One Intent is reused: its action changes between the two sends, so each
					// screen's receiver gets its own action.
					Intent intent = new Intent();
					intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_TIEN_THU_1);
					mContext.sendBroadcast(intent);
					intent.setAction(MH06_DS_Don_Hang_Khach_2.ACTION_TIEN_THU_2);
					mContext.sendBroadcast(intent);

				} else {// deSelect
					checkList.remove(String.valueOf(position));

					holder.imagePopup.setVisibility(View.VISIBLE);
					holder.rela1.setBackgroundResource(R.drawable.stoke_click);
					holder.txtTienTam.setVisibility(View.GONE);
					holder.txtLine.setVisibility(View.GONE);
					holder.txtTienTam.setText("");

					// Subtracts the order's full total. In the example above, unchecking row 0
					// gives 150000 - 100000 = "50000".
					setSoTienDaThu(String.valueOf(Integer
							.parseInt(getSoTienDaThu())
							- Integer.parseInt(arrayList.get(position)
									.getTotal())));

					Intent intent = new Intent();
					intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_TIEN_THU_1);
					mContext.sendBroadcast(intent);
					intent.setAction(MH06_DS_Don_Hang_Khach_2.ACTION_TIEN_THU_2);
					mContext.sendBroadcast(intent);

					// Xoa mpr
					for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
						// Drops the entry or entries whose idItemArr equals this position.
						if (String.valueOf(position).equals(
								arrMPR_NumberIncome.get(i).getIdItemArr())) {
							arrMPR_NumberIncome.remove(arrMPR_NumberIncome
									.get(i));
						}
					}
				}
			}
		});

		holder.relaCV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// setChecked does not fire the checkbox's OnClickListener, so tapping the row body
				// flips the box here and then repeats the checkbox handler's work itself.
				if (holder.cbThuTien.isChecked()) {
					holder.cbThuTien.setChecked(false);
				} else {
					holder.cbThuTien.setChecked(true);
				}

				if (holder.cbThuTien.isChecked()) {
					checkList.add(String.valueOf(position));

					holder.imagePopup.setVisibility(View.GONE);
					holder.rela1.setBackgroundResource(R.color.transparent);
					holder.txtLine.setVisibility(View.VISIBLE);
					holder.txtTienTam.setVisibility(View.VISIBLE);
					holder.txtTienTam.setText(Utilities.formatSaleTotal(
							arrayList.get(position).getTotal()));

					// Tao mpr
					mpr_numberIncome = new MPR_NumberIncome();
					mpr_numberIncome.setIdItemArr(String.valueOf(position));
					mpr_numberIncome.setS_NumberID(arrayList.get(position)
							.getID());
					mpr_numberIncome.setM_Total(arrayList.get(position)
							.getTotal());

					// Kiem tra xem co trong list k ?
					int index = 0;
					boolean found = false;

					if (arrMPR_NumberIncome.size() > 0) {
						// Kiem tra trong list
						for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
							int id = Integer.parseInt(arrMPR_NumberIncome.get(
									i).getIdItemArr());
							if (position == id) {
								found = true;
								index = i;
								break;
							} else {
								found = false;
							}
						}

						if (found) {// la trong list
							arrMPR_NumberIncome.remove(arrMPR_NumberIncome
									.get(index));
							arrMPR_NumberIncome.add(mpr_numberIncome);

							int temp = 0;
							for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
								temp += Integer.parseInt(Utilities.CutCham(
										arrMPR_NumberIncome.get(i)
												.getM_Total()));
							}
							if (temp > 0) {
								setSoTienDaThu(String.valueOf(temp));
							}

						} else {// k trong list

							if (getSoTienDaThu().equals("")) {
								setSoTienDaThu(arrayList.get(position)
										.getTotal());
							} else {
								setSoTienDaThu(String.valueOf(Integer
										.parseInt(getSoTienDaThu())
										+ Integer.parseInt(arrayList.get(
												position).getTotal())));
							}
							arrMPR_NumberIncome.add(mpr_numberIncome);
						}

					} else { // Lan dau
						setSoTienDaThu(arrayList.get(position).getTotal());
						arrMPR_NumberIncome.add(mpr_numberIncome);
					}
					Intent intent = new Intent();
					intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_TIEN_THU_1);
					mContext.sendBroadcast(intent);
					intent.setAction(MH06_DS_Don_Hang_Khach_2.ACTION_TIEN_THU_2);
					mContext.sendBroadcast(intent);

				} else {// deSelect
					checkList.remove(String.valueOf(position));

					holder.imagePopup.setVisibility(View.VISIBLE);
					holder.rela1.setBackgroundResource(R.drawable.stoke_click);
					holder.txtTienTam.setVisibility(View.GONE);
					holder.txtLine.setVisibility(View.GONE);
					holder.txtTienTam.setText("");
					setSoTienDaThu(String.valueOf(Integer
							.parseInt(getSoTienDaThu())
							- Integer.parseInt(arrayList.get(position)
									.getTotal())));

					Intent intent = new Intent();
					intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_TIEN_THU_1);
					mContext.sendBroadcast(intent);
					intent.setAction(MH06_DS_Don_Hang_Khach_2.ACTION_TIEN_THU_2);
					mContext.sendBroadcast(intent);

					// Xoa mpr
					for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
						if (String.valueOf(position).equals(
								arrMPR_NumberIncome.get(i).getIdItemArr())) {
							arrMPR_NumberIncome.remove(arrMPR_NumberIncome
									.get(i));
						}
					}
				}
			}
		});

		// When there are no money entries, only the checkbox is restored, from checkList.
		if (arrMPR_NumberIncome.size() == 0) {
			if (checkList.contains(String.valueOf(position))) {
				holder.cbThuTien.setChecked(true);
			} else {
				holder.cbThuTien.setChecked(false);
			}
		}

		// State 1 simulates a checkbox tap, and state 2 opens the amount dialog, on the first bind
		// only: the flag is cleared.
		if (arrayList.get(position).isNeedSetChecked()) {
			if (arrayList.get(position).getState() == 1) {
				// performClick on a CheckBox toggles it and then runs the click listener above, so
				// an unchecked row becomes checked with its full total.
				holder.cbThuTien.performClick();
				arrayList.get(position).setNeedSetChecked(false);
			} else if (arrayList.get(position).getState() == 2) {
				holder.imagePopup.performClick();
				arrayList.get(position).setNeedSetChecked(false);

			}
		}

	}

	@Override
	public int getItemCount() {
		return arrayList.size();
	}

	/**
	 * Returns the adapter's own list, so a caller's changes to it affect later binds and the
	 * running-total logic.
	 */
	public ArrayList<MPR_NumberIncome> getArrMPR_NumberIncome() {
		return arrMPR_NumberIncome;
	}

	public void setArrMPR_NumberIncome(
			ArrayList<MPR_NumberIncome> arrMPR_NumberIncome) {
		// Swaps the list that binds and handlers read. Rows already on screen keep their look
		// until they are bound again.
		this.arrMPR_NumberIncome = arrMPR_NumberIncome;
	}

	/**
	 * Shows a dialog for a partial amount on one row. All the work happens in the dismiss
	 * listener, and the return value is whatever strTienTra held when the dialog opened, because
	 * the listener sets it only later.
	 */
	public String showDialogEditMoney(final Context mContext, String title,
			String text, final int position,
			final DataObjectHolder holder) {

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_phieu_thu_tien);
		// Keeps the soft keyboard open so the amount can be typed at once.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTemp1);
		txtTitle.setText(title);
		TextView txt = (TextView) dialog.findViewById(R.id.txtTemp2);
		txt.setText(text);
		final EditText edTienTra = (EditText) dialog
				.findViewById(R.id.edTienTra);

		Button btn = (Button) dialog.findViewById(R.id.btnOK);
		// OK only dismisses, and the dismiss listener below reads the input.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// Registered after show but still fires on any later dismiss, including the back key or an
		// outside tap, so all of these record the input.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				strTienTra = edTienTra.getText().toString();
				// Only 1 to 10 characters are tried. Text that fails Integer.parseInt, such as a
				// value above the int range, returns without changes.
				if (strTienTra.length() > 0 && strTienTra.length() < 11) {

					// Kiểm tra xem có số 0 đầu ko
					try {
						int value = Integer.parseInt(strTienTra);
						if (value == 0) {
							return;
						} else {
							// Re-serialising the parsed value removes leading zeros, for example
							// "00500" becomes "500".
							strTienTra = String.valueOf(value);
						}
					} catch (NumberFormatException e) {
						// Not a whole number that fits an int: nothing is recorded.
						e.printStackTrace();
						return;
					}
					// The entered amount may not exceed the order total. For an order of 200000,
					// an input of 250000 goes to the warning branch below.
					if (Integer.parseInt(strTienTra) <= Integer
							.parseInt(arrayList.get(position).getTotal())) {

						if (!getSoTienDaThu().equals("")
								|| !getSoTienDaThu().equals("0")) {

							Log.e("tien tam",
									"T " + holder.txtTienTam.getText()
											.toString());

							// A shown temporary amount means the row already counted money, so
							// that amount, with commas removed, comes off the total first. For
							// example, 150000 minus a shown "100,000" leaves 50000.
							if (!holder.txtTienTam.getText().toString()
									.equals("")) {
								int soTienThu = Integer
										.parseInt(getSoTienDaThu().replace(",",
												""));
								int tien1Phan = Integer
										.parseInt(holder.txtTienTam.getText()
												.toString().replace(",", ""));

								int sum = (soTienThu - tien1Phan);
								Log.d("tag", "thu tien : " + soTienDaThu + " - "
										+ tien1Phan + " = " + sum);

								// A result of 0 or below resets the total to "0" and clears every
								// entry in the list, not just this row's.
								if (sum > 0) {
									setSoTienDaThu(String.valueOf(sum));
								} else {
									setSoTienDaThu("0");
									if (arrMPR_NumberIncome != null
											&& arrMPR_NumberIncome.size() > 0) {
										arrMPR_NumberIncome.clear();
									}
								}

							}
						}

						holder.txtTienTam.setVisibility(View.VISIBLE);
						holder.txtLine.setVisibility(View.VISIBLE);
						holder.txtTienTam
								.setText(""
										+ Utilities.formatSaleTotal(strTienTra));

						// Tao mpr
						mpr_numberIncome = new MPR_NumberIncome();
						mpr_numberIncome.setIdItemArr(String.valueOf(position));
						mpr_numberIncome.setS_NumberID(arrayList.get(position)
								.getID());
						mpr_numberIncome.setM_Total(strTienTra);

						// An empty or "0" total is replaced by the new amount, and otherwise the
						// amount is added. For example, 50000 + 30000 gives "80000".
						if (getSoTienDaThu().equals("")
								|| getSoTienDaThu().equals("0")) {
							setSoTienDaThu(strTienTra);
						} else {
							setSoTienDaThu(String.valueOf(Integer
									.parseInt(getSoTienDaThu())
									+ Integer.parseInt(strTienTra)));
						}

						Log.e("tien thu", "T " + getSoTienDaThu());

						Intent intent = new Intent();
						intent.setAction(MH05_DS_Don_Hang_Khach_1.ACTION_TIEN_THU_1);
						mContext.sendBroadcast(intent);
						intent.setAction(MH06_DS_Don_Hang_Khach_2.ACTION_TIEN_THU_2);
						mContext.sendBroadcast(intent);

						// Kiem tra trong list

						boolean found = false;
						int index = 0;
						// Replaces this row's entry with the new amount, or appends one if the row
						// has none.
						if (arrMPR_NumberIncome.size() > 0) {
							// Kiem tra trong list
							for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
								int id = Integer.parseInt(arrMPR_NumberIncome
										.get(i).getIdItemArr());
								if (position == id) {
									found = true;
									index = i;
									break;
								} else {
									found = false;
								}
							}

							if (found) {// la trong list
								arrMPR_NumberIncome
										.remove(arrMPR_NumberIncome.get(index));
								arrMPR_NumberIncome.add(mpr_numberIncome);
							} else {// k trong list
								arrMPR_NumberIncome.add(mpr_numberIncome);
							}

						} else { // Lan dau
							arrMPR_NumberIncome.add(mpr_numberIncome);
						}

					} else {
						// Amount too large: this alert asks whether to enter the amount again.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								mContext);
						alertDialogBuilder
								.setMessage("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại");
						alertDialogBuilder.setPositiveButton("Có",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

										// "Có" reopens a fresh amount dialog with the same title
										// and text for the same row.
										showDialogEditMoney(mContext, title,
												text, position, holder);
									}
								});
						alertDialogBuilder.setNegativeButton("Không",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										InputMethodManager imm = (InputMethodManager) mContext
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										// "Không" asks to show the keyboard for the input field of
										// the already-dismissed dialog.
										imm.showSoftInput(edTienTra,
												InputMethodManager.SHOW_IMPLICIT
														| InputMethodManager.SHOW_FORCED);
									}
								});

						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				}
			}
		});

		// The dialog has not been dismissed yet at this point, so this returns the field's current
		// value.
		return strTienTra;
	}
}
