/*
 * Carries a selected GetRecipients.Recipient together with two boolean flags, all set through
 * setters; both flags read false until their setters run.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class DeliveringRecipientResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setRecipient is called; getRecipient returns the same reference that was passed
	 * in.
	 */
	private GetRecipients.Recipient recipient;
	private boolean theSamePayerInfor;
	private boolean saveRecipientData;

	public void setRecipient(GetRecipients.Recipient recipient) {
		this.recipient = recipient;
	}

	public void setTheSamePayerInfor(boolean theSamePayerInfor) {
		this.theSamePayerInfor = theSamePayerInfor;
	}

	public boolean isTheSamePayerInfor() {
		return theSamePayerInfor;
	}

	public GetRecipients.Recipient getRecipient() {
		return recipient;
	}

	public void setSaveRecipientData(boolean saveRecipientData) {
		this.saveRecipientData = saveRecipientData;
	}
}
