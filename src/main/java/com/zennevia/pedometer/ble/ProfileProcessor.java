/*
 * Handles a profile packet from the pedometer and decides what to send back. The packet must start
 * 0x86, 2, 1 and carries the device's date, birth year and month, weight in tenths, step target,
 * stride, a unit flag and time of day. The device clock to the minute and its profile are compared
 * with the stored config: when all match, a checksum command follows. Otherwise an empty config is
 * filled from the device profile, or the stored profile is uploaded; an upload packet starts 1, 1,
 * 0, is as long as the incoming one and carries the phone's current date and time.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.BleDataCodec;
import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

/** Utility process for BLE Profile Data */
public class ProfileProcessor {

	/** Extract BLE Profile Data */
	public static void processBleProfile(BleService bleService, AbstractBleController bleController, byte[] vals) {
		// extract BLE Profile
		String sHead = BleDataCodec.toHex(vals[0]);
		String headMsg = "processBleProfile--------------->" + sHead;
		// Each byte goes through BleDataCodec.toHex and is compared as text, so the header must
		// render as "86", the command as "2" and the option as "1"; anything else is ignored
		// without a reply.
		if (!StringUtils.isEmpty(sHead) && sHead.equals("86")) {

			String sCmd = BleDataCodec.toHex(vals[1]);
			String cmdMsg = "processBleProfile--------------->" + sCmd;
			if (!StringUtils.isEmpty(sCmd) && sCmd.equals("2")) {
				String sOption = BleDataCodec.toHex(vals[2]);
				String optionMsg = "processBleProfile--------------->" + sOption;
				if (!StringUtils.isEmpty(sOption) && sOption.equals("1")) {

					// Fixed layout: 3 year, 4 month, 5 day, 6-7 birth year, 8 birth month, 9-10
					// weight, 11-14 target, 15 stride, 16 unit flag, 17-19 hour, minute, second.
					// This parsing runs outside the try block, so a packet shorter than 20 bytes
					// throws out of the method.
					String sYear = BleDataCodec.toHex(vals[3]);
					// Parsed back from hex, so a text of "18" gives 24, the form later compared
					// with getShortYear.
					int iYear = Integer.parseInt(sYear, 16);
					String yearMsg = "sYear-------->" + sYear + " " + iYear;
					String sMonth = BleDataCodec.toHex(vals[4]);
					int iMonth = Integer.parseInt(sMonth, 16);
					String monthMsg = "sMonth-------->" + sMonth + " " + iMonth;
					String sDay = BleDataCodec.toHex(vals[5]);
					int iDay = Integer.parseInt(sDay, 16);
					String dayMsg = "sDay-------->" + sDay + " " + iDay;

					byte[] birthday = new byte[2];
					System.arraycopy(vals, 6, birthday, 0, 2);
					short deviceBirthYear = BleDataCodec.toShort(birthday);
					String sYear1Msg = "Year-------->" + deviceBirthYear;
					// Masking with 0xff keeps the month unsigned as decimal text, the form
					// compared with the stored birthday_month.
					String deviceBirthMonth = String.valueOf(vals[8] & 0xff);
					String sMonth1Msg = "sMonth-------->" + deviceBirthMonth;

					// weight
					byte[] byteWeight = new byte[2];
					System.arraycopy(vals, 9, byteWeight, 0, 2);
					int deviceWeight = BleDataCodec.toShort(byteWeight);
					// Device weight is in tenths; integer division drops the fraction, so 655
					// becomes 65.
					deviceWeight = deviceWeight/10;
					String bWeightMsg = "bWeight-------->" + deviceWeight;
					BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": BLE Weight:" + deviceWeight);

					// steps
					byte[] byteTarget = new byte[4];
					// Four target bytes, low byte first, as the upload writes them.
					System.arraycopy(vals, 11, byteTarget, 0, 4);
					int deviceTarget = AbstractBleController.readNumber(byteTarget, 0, 4);
					String bTargetMsg = "bTarget-------->" + deviceTarget;
					BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": BLE Target:" + deviceTarget);

					String sStride = BleDataCodec.toHex(vals[15]);
					int iStride = Integer.parseInt(sStride, 16);
					String sStrideMsg = "sStride-------->" + sStride + " " + iStride;
					BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": BLE Stride:" + iStride);

					String measure = BleDataCodec.toHex(vals[16]);
					String measureMsg = "sMeasure-------->" + measure;

					String sHh = BleDataCodec.toHex(vals[17]);
					int ihh = Integer.parseInt(sHh, 16);
					String shhMsg = "sStride-------->" + sHh + " " + ihh;

					String smm = BleDataCodec.toHex(vals[18]);
					int imm = Integer.parseInt(smm, 16);
					String smmMsg = "smm-------->" + smm + " " + imm;

					String sSecond = BleDataCodec.toHex(vals[19]);
					int iSecond = Integer.parseInt(sSecond, 16);
					String secondMsg = "sdd-------->" + sSecond + " " + iSecond;

					// get current time
					boolean isDiff = false;
					// Clock fields are checked in the order year, month, day, hour, minute; the
					// first mismatch marks a difference and skips every profile check, and seconds
					// are never compared.
					Calendar calendar = Calendar.getInstance();
					// get current year and month
					if (iYear != getShortYear(calendar)) {
						isDiff = true;
					} else {
						int nowMonth = calendar.get(Calendar.MONTH) + 1;
						String nowMonthMsg = "nowMonth----------->" + nowMonth;

						if (iMonth != nowMonth) {
							isDiff = true;
						} else {
							// get current day
							int nowDay = calendar.get(Calendar.DATE);
							String nowDayMsg = "nowDay----------->" + nowDay;
							if (iDay != nowDay) {
								isDiff = true;
							} else {
								// get current hour
								int nowHH = calendar.get(Calendar.HOUR_OF_DAY);
								String nowHHMsg = "nowHH----------->" + nowHH;
								if (ihh != nowHH) {
									isDiff = true;
								} else {
									// get current minute
									int nowMM = calendar.get(Calendar.MINUTE);
									String nowMMMsg = "nowMM----------->" + nowMM;
									if (imm != nowMM) {
										isDiff = true;
									} else {
										ConfigDao configDao = new ConfigDao(bleService);

										String by = configDao.getConfig("birthday_year");
										String bm = configDao.getConfig("birthday_month");
										String byMsg = "by---------->" + by;
										String bmMsg = "bm---------->" + bm;
										// Stored birth year and month must equal the device's; a
										// missing stored value counts as a difference.
										if (by != null && by.equals(String.valueOf(deviceBirthYear))) {
											if (bm != null && bm.equals(deviceBirthMonth)) {

												String measSelect = configDao.getConfig("measure");

												// data change then need to update device
												int iWeight = StringUtils.toInt(configDao.getConfig("weight"));
												int iStirde = StringUtils.toInt(configDao.getConfig("stride"));
												// App Metric with device flag "1", or app non-Metric
												// with flag "0", is a difference. When both are
												// imperial, stored pounds and inches become the
												// device's kilograms and centimetres, e.g. 150 lb
												// gives 68.04 and 30 in gives 76.2 before
												// StringUtils.round.
												if (!measSelect.equals("Metric")) {
													if (measure.equals("0")) {
														isDiff = true;

													} else {

														iWeight = StringUtils.round(iWeight * 0.45359237);
														iStirde = StringUtils.round(iStirde * 2.54);
													}
												} else if (measure.equals("1")) {
													isDiff = true;
												}
												if (!isDiff) {
													String iWieghtMsg = "iWieght------------>" + iWeight;
													String iStrideMsg = "iStirde------------>" + iStirde;
													// Weight and stride must match exactly; then the
													// stored target, kept as decimal text, must equal
													// the device target.
													if (!(deviceWeight != iWeight || iStirde != iStride)) {
														String currTarget = configDao.getConfig("target");
														String currTargetMsg = "currTarget------------>" + currTarget;
														if (!currTarget.equals(String.valueOf(deviceTarget))) {
															isDiff = true;
														}

													} else {
														isDiff = true;
													}
												}

											} else {
												isDiff = true;
											}
										} else {
											isDiff = true;
										}
									}
								}
							}
						}
					}

					if (isDiff) {
						try {

							ConfigDao configDao = new ConfigDao(bleService);
							String by = configDao.getConfig("birthday_year");
							String bm = configDao.getConfig("birthday_month");

							// No stored birth year, so the device profile is adopted into config.
							// Flag "1" selects Imperial, and then weight is stored in pounds
							// (×2.2046) and stride in inches (×0.3937); birthday_day is always
							// "1". Each key is removed before it is put.
							if (StringUtils.isEmpty(by)) {
								String measureSelect;
								configDao.removeConfig("measure");
								if (measure != null && measure.equals("1")) {
									measureSelect = "Imperial";
								} else {
									measureSelect = "Metric";
								}
								configDao.putConfig("measure", measureSelect);
								int storedWeight = deviceWeight;
								if (!measureSelect.equals("Metric")) {
									storedWeight = StringUtils.round(deviceWeight * 2.2046);
									iStride = StringUtils.round(iStride * 0.393700787401);
								}

								configDao.removeConfig("birthday_year");
								configDao.putConfig("birthday_year", String.valueOf(deviceBirthYear));
								configDao.removeConfig("birthday_month");
								configDao.putConfig("birthday_month", deviceBirthMonth);
								configDao.removeConfig("birthday_day");
								configDao.putConfig("birthday_day", "1");
								configDao.removeConfig("weight");
								configDao.putConfig("weight", String.valueOf(storedWeight));
								configDao.removeConfig("target");
								configDao.putConfig("target", String.valueOf(deviceTarget));
								configDao.removeConfig("stride");
								configDao.putConfig("stride", String.valueOf(iStride));

								// get current time
								boolean isDiffTime = false;
								// Unlike the first pass, every clock field is checked here on its
								// own.
								Calendar calendar1 = Calendar.getInstance();
								// get current year and month
								if (iYear != getShortYear(calendar1)) {
									isDiffTime = true;

								}
								int nowMonth1 = calendar1.get(Calendar.MONTH) + 1;
								String nowMonthMsg1 = "nowMonth----------->" + nowMonth1;
								if (iMonth != nowMonth1) {
									isDiffTime = true;
								}
								// get current day
								int nowDay1 = calendar1.get(Calendar.DATE);
								String nowDatMsg1 = "nowDay----------->" + nowDay1;
								if (iDay != nowDay1) {
									isDiffTime = true;
								}
								// get current hour
								int nowHH1 = calendar1.get(Calendar.HOUR_OF_DAY);
								String nowHHMsg1 = "nowHH----------->" + nowHH1;
								if (ihh != nowHH1) {
									isDiffTime = true;
								}
								// get current minute
								int nowMM1 = calendar1.get(Calendar.MINUTE);
								String nowMMMsg1 = "nowMM----------->" + nowMM1;
								if (imm != nowMM1) {
									isDiffTime = true;
								}
								// Only the clock is corrected: bytes 6 to 16 are copied from the
								// incoming packet, so the device keeps its profile while date and
								// time become the phone's.
								if (isDiffTime) {
									byte[] vals1 = new byte[vals.length];
									// write profile command
									vals1[0] = 1;
									vals1[1] = 1;
									vals1[2] = 0;

									// write profile current time
									Calendar calendar2 = Calendar.getInstance();
									int nowMonth2 = calendar2.get(Calendar.MONTH) + 1;
									int nowDay2 = calendar2.get(Calendar.DATE);
									// year, month and day as hex
									String shortNowYear = Integer.toHexString(getShortYear(calendar2));
									byte[] b2 = BleDataCodec.hexToBytes(shortNowYear);
									vals1[3] = b2[0];
									String hexMonth = Integer.toHexString(nowMonth2);
									byte[] b3 = BleDataCodec.hexToBytes(hexMonth);
									vals1[4] = b3[0];
									String hexDay = Integer.toHexString(nowDay2);
									byte[] b4 = BleDataCodec.hexToBytes(hexDay);
									vals1[5] = b4[0];

									for (int i = 6; i < 17; i++) {
										vals1[i] = vals[i];
									}
									String nowMonthMsg2 = "SyncMonth------->" + nowMonth2;
									String nowDayMsg2 = "SyncDay------->" + nowDay2;
									int nowHH2 = calendar2.get(Calendar.HOUR_OF_DAY);
									int nowMM2 = calendar2.get(Calendar.MINUTE);
									int nowSS2 = calendar2.get(Calendar.SECOND);
									String hexHH2 = Integer.toHexString(nowHH2);
									byte[] b5 = BleDataCodec.hexToBytes(hexHH2);
									vals1[17] = b5[0];

									String hexMm2 = Integer.toHexString(nowMM2);
									byte[] b6 = BleDataCodec.hexToBytes(hexMm2);
									vals1[18] = b6[0];

									String hexSs2 = Integer.toHexString(nowSS2);
									byte[] b7 = BleDataCodec.hexToBytes(hexSs2);
									vals1[19] = b7[0];
									// BLE Service write profile
									bleController.writeBytes(vals1);

								} else {
									// The clock already matches and the profile was just adopted,
									// so sync moves on to the checksum command.
									bleController.sendChecksumCommand();
								}

							} else {

								// A stored profile exists, so any difference, clock or profile, is
								// answered by uploading the stored profile with the current time.
								byte[] vals1 = new byte[vals.length];
								// write profile command
								vals1[0] = 1;
								vals1[1] = 1;
								vals1[2] = 0;

								// write profile current time
								Calendar calendar1 = Calendar.getInstance();
								int nowMonth1 = calendar1.get(Calendar.MONTH) + 1;
								int nowDay1 = calendar1.get(Calendar.DATE);

								// year, month and day as hex
								String shortCurrentYear = Integer.toHexString(getShortYear(calendar1));
								byte[] b = BleDataCodec.hexToBytes(shortCurrentYear);
								vals1[3] = b[0];
								String hexCurrentMonth = Integer.toHexString(nowMonth1);
								byte[] b1 = BleDataCodec.hexToBytes(hexCurrentMonth);
								vals1[4] = b1[0];
								String hexCurrentDay = Integer.toHexString(nowDay1);
								byte[] b0 = BleDataCodec.hexToBytes(hexCurrentDay);
								vals1[5] = b0[0];

								String hexYear = Integer.toHexString(Integer.parseInt(by));
								byte[] b2 = BleDataCodec.hexToBytes(hexYear);
								// The two year bytes are written in swapped order, and only when
								// the codec returns exactly two; otherwise bytes 6 and 7 stay
								// zero.
								if (b2 != null && b2.length == 2) {
									vals1[6] = b2[1];
									vals1[7] = b2[0];
								}

								String hexMonth = Integer.toHexString(Integer.parseInt(bm));

								byte[] b3 = BleDataCodec.hexToBytes(hexMonth);
								vals1[8] = b3[0];

								int iWeight = StringUtils.toInt(configDao.getConfig("weight"));

								String appTarget = configDao.getConfig("target");
								BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": Upload APP iTarget:" + appTarget);
								// A stored target that is not a number throws here; the catch
								// below logs it and nothing is sent.
								int iTarget = Integer.parseInt(appTarget);
								String hexTarget = Integer.toHexString(iTarget);
								byte[] b5 = BleDataCodec.hexToFourBytes(hexTarget);
								// The four codec bytes go in reverse, the order the receive side
								// reads back with readNumber.
								if (b5 != null && b5.length == 4) {
									vals1[11] = b5[3];
									vals1[12] = b5[2];
									vals1[13] = b5[1];
									vals1[14] = b5[0];
								}

								int iStirde = StringUtils.toInt(configDao.getConfig("stride"));
								String measSelect = configDao.getConfig("measure");

								// Metric stride is sent as stored with flag 0; imperial stride is
								// converted to centimetres with flag 1, and weight to kilograms,
								// so the device always receives metric values.
								if (measSelect.equals("Metric")) {
									BleService.logEntries.add(StringUtils.formatDate(new Date())
											+ ": Upload APP iStirde:" + iStirde);
									String hexIstride = Integer.toHexString(iStirde);
									byte[] b6 = BleDataCodec.hexToBytes(hexIstride);
									vals1[15] = b6[0];
									String hexIMeasure = Integer.toHexString(0);
									byte[] b9 = BleDataCodec.hexToBytes(hexIMeasure);
									vals1[16] = b9[0];

								} else {
									BleService.logEntries.add(StringUtils.formatDate(new Date())
											+ ": Upload APP iStirde:" + StringUtils.round(iStirde * 2.54));
									String hexIstride = Integer.toHexString(StringUtils.round(iStirde * 2.54));
									byte[] b6 = BleDataCodec.hexToBytes(hexIstride);
									vals1[15] = b6[0];
									String hexIMeasure = Integer.toHexString(1);
									byte[] b9 = BleDataCodec.hexToBytes(hexIMeasure);
									vals1[16] = b9[0];
									iWeight = StringUtils.round(iWeight * 0.45359237);
								}

								// Scaled to the device's tenths, the inverse of the division on
								// receipt: 70 kg becomes 700, hex 2bc, and the two codec bytes go
								// swapped into 9 and 10.
								iWeight = iWeight * 10;

								BleService.logEntries.add(StringUtils.formatDate(new Date())
										+ ": Upload APP iWieght:" + iWeight);
								String nowSyncWieghtMsg = "SyncWieght------->" + iWeight;
								String hexIWeight = Integer.toHexString(iWeight);
								byte[] b4 = BleDataCodec.hexToTwoBytes(hexIWeight);
								if (b4 != null && b4.length == 2) {
									vals1[9] = b4[1];
									vals1[10] = b4[0];
								}

								// Time of day comes from the same Calendar as the date, so the
								// packet holds one consistent moment.
								int nowHH1 = calendar1.get(Calendar.HOUR_OF_DAY);
								int nowMM1 = calendar1.get(Calendar.MINUTE);
								int nowSS1 = calendar1.get(Calendar.SECOND);

								String nowDayMsg1 = "SyncDay------->" + nowDay1;
								String nowMonthMsg1 = "SyncMonth------->" + nowMonth1;

								String hexHH1 = Integer.toHexString(nowHH1);
								byte[] b11 = BleDataCodec.hexToBytes(hexHH1);
								vals1[17] = b11[0];

								String hexMm = Integer.toHexString(nowMM1);
								byte[] b12 = BleDataCodec.hexToBytes(hexMm);
								vals1[18] = b12[0];

								String hexSs = Integer.toHexString(nowSS1);
								byte[] b13 = BleDataCodec.hexToBytes(hexSs);
								vals1[19] = b13[0];

								// BLE Service write profile
								bleController.writeBytes(vals1);
							}
						} catch (Exception e) {
							// Any exception while storing or building ends the method with neither
							// a write nor a checksum command.
							ErrorLogger.log(ProfileProcessor.class, e);
						}
					} else {
						// Clock and profile agree, so no profile write is needed.
						bleController.sendChecksumCommand();
					}
				}
			}
		}
	}

	private static int getShortYear(Calendar calendar) {
		// Drops the first two characters of the year, assuming four digits: 2024 gives 24.
		String yearStr = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
		String yearStrMsg = "yearStr----------->" + yearStr;
		return StringUtils.toInt(yearStr);
	}

}
