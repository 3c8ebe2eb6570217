/*
 * Groups eighteen text buffers that callers fill piece by piece and read back: receipt, slip,
 * journal, statement, display, error and note sections, plus message, trailer and detail. The
 * constructor creates each buffer empty, and the getters hand out the live StringBuffer, so a
 * caller's edits change this object's content. Appends that take char arrays convert them with
 * String.valueOf, while message, trailer, note and detail also accept Strings.
 */
package com.unionpay.kalefu.data;

public final class PacketBuffers
{

	private StringBuffer receiptHeader;
	private StringBuffer receiptBody;
	private StringBuffer receiptFooter;
	private StringBuffer slipHeader;
	private StringBuffer slipBody;
	private StringBuffer slipFooter;
	private StringBuffer journal;
	private StringBuffer journalExtra;
	private StringBuffer statement;
	private StringBuffer statementExtra;
	private StringBuffer display;
	private StringBuffer displayExtra;
	private StringBuffer errorText;
	private StringBuffer errorExtra;
	private StringBuffer noteText;
	private StringBuffer message;
	private StringBuffer trailer;
	private StringBuffer detail;

	/**
	 * 消息
	 */
	public final StringBuffer getMessage()
	{
		return message;
	}

	public final void appendMessage(String msg)
	{
		// A null msg is appended by StringBuffer as the four characters "null".
		message.append(msg);
	}

	/**
	 * A null array makes String.valueOf throw NullPointerException. Unlike every other char-array
	 * append here, this method lets that exception reach the caller.
	 */
	public final void appendReceiptHeader(char[] c)
	{
		receiptHeader.append(String.valueOf(c));
	}

	/**
	 * 结尾
	 */
	public final StringBuffer getTrailer()
	{
		return trailer;
	}

	public final void appendTrailer(String t)
	{
		trailer.append(t);
	}

	/**
	 * With null input, String.valueOf throws, the catch drops the exception and the buffer stays
	 * unchanged; the later char-array appends behave the same way.
	 */
	public final void appendReceiptBody(char[] c)
	{
		try
		{
			receiptBody.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getReceiptHeader()
	{
		return receiptHeader;
	}

	/**
	 * Shares noteText with appendNoteText, so String notes and char-array notes interleave in call
	 * order.
	 */
	public final void appendNote(String n)
	{
		noteText.append(n);
	}

	public final void appendReceiptFooter(char[] c)
	{
		try
		{
			receiptFooter.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getReceiptBody()
	{
		return receiptBody;
	}

	public final void appendDetail(String d)
	{
		detail.append(d);
	}

	public final void appendSlipHeader(char[] c)
	{
		try
		{
			slipHeader.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getReceiptFooter()
	{
		return receiptFooter;
	}

	public final void appendSlipBody(char[] c)
	{
		try
		{
			slipBody.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getSlipHeader()
	{
		return slipHeader;
	}

	public final void appendSlipFooter(char[] c)
	{
		try
		{
			slipFooter.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getSlipBody()
	{
		return slipBody;
	}

	public final void appendJournal(char[] c)
	{
		try
		{
			journal.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getSlipFooter()
	{
		return slipFooter;
	}

	public final void appendJournalExtra(char[] c)
	{
		try
		{
			journalExtra.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getJournal()
	{
		return journal;
	}

	public final void appendStatement(char[] c)
	{
		try
		{
			statement.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getJournalExtra()
	{
		return journalExtra;
	}

	public final void appendStatementExtra(char[] c)
	{
		try
		{
			statementExtra.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getStatement()
	{
		return statement;
	}

	public final void appendDisplayExtra(char[] c)
	{
		try
		{
			displayExtra.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getStatementExtra()
	{
		return statementExtra;
	}

	public final void appendErrorText(char[] c)
	{
		try
		{
			errorText.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getDisplayExtra()
	{
		return displayExtra;
	}

	public final void appendErrorExtra(char[] c)
	{
		try
		{
			errorExtra.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getErrorText()
	{
		return errorText;
	}

	/**
	 * For a null array nothing is added here, whereas appendNote on the same buffer would add
	 * "null".
	 */
	public final void appendNoteText(char[] c)
	{
		try
		{
			noteText.append(String.valueOf(c));
		} catch (Exception e)
		{
		}
	}

	public final StringBuffer getErrorExtra()
	{
		return errorExtra;
	}

	public final StringBuffer getNoteText()
	{
		return noteText;
	}

	public final StringBuffer getDetail()
	{
		return detail;
	}

	/**
	 * Fields are first set to null and then given fresh empty buffers, so every getter returns a
	 * non-null, empty StringBuffer until something is appended.
	 */
	public PacketBuffers()
	{
		receiptHeader = null;
		receiptBody = null;
		receiptFooter = null;
		slipHeader = null;
		slipBody = null;
		slipFooter = null;
		journal = null;
		journalExtra = null;
		statement = null;
		statementExtra = null;
		display = null;
		displayExtra = null;
		errorText = null;
		errorExtra = null;
		noteText = null;
		message = null;
		trailer = null;
		detail = null;
		receiptHeader = new StringBuffer();
		receiptBody = new StringBuffer();
		receiptFooter = new StringBuffer();
		slipHeader = new StringBuffer();
		slipBody = new StringBuffer();
		slipFooter = new StringBuffer();
		journal = new StringBuffer();
		journalExtra = new StringBuffer();
		statement = new StringBuffer();
		statementExtra = new StringBuffer();
		display = new StringBuffer();
		displayExtra = new StringBuffer();
		errorText = new StringBuffer();
		errorExtra = new StringBuffer();
		noteText = new StringBuffer();
		message = new StringBuffer();
		trailer = new StringBuffer();
		detail = new StringBuffer();
	}
}
