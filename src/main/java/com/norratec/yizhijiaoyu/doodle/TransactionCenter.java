package com.norratec.yizhijiaoyu.doodle;

import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板数据收发中心。Sends whiteboard steps over the RTS session's data tunnel and hands the steps that arrive
 * to the DoodleView of that session. A packet is UTF-8 text, one Transaction line per step, joined by "\n".
 */
public class TransactionCenter {

	private static final TransactionCenter instance = new TransactionCenter();

	/**
	 * One view per session. A later registration replaces the earlier one.
	 */
	private final Map<String, DoodleView> doodleViews = new HashMap<String, DoodleView>();
	/**
	 * Held weakly, so registering does not keep the observer alive. Once it is collected it is no
	 * longer told.
	 */
	private final Map<String, WeakReference<OnlineStatusObserver>> statusObservers =
			new HashMap<String, WeakReference<OnlineStatusObserver>>();

	public static TransactionCenter getInstance() {
		return instance;
	}

	/** The view now draws the session; returns the view that drew it before, if any. */
	DoodleView registerDoodleView(String sessionId, DoodleView view) {
		return doodleViews.put(sessionId, view);
	}

	void unregisterDoodleView(String sessionId, DoodleView view) {
		// Identity check, so a view that was already replaced cannot remove the view that replaced
		// it.
		if (doodleViews.get(sessionId) == view) {
			doodleViews.remove(sessionId);
		}
	}

	public void registerOnlineStatusObserver(String sessionId, OnlineStatusObserver observer) {
		statusObservers.put(sessionId, new WeakReference<OnlineStatusObserver>(observer));
	}

	public void onNetWorkChange(String sessionId, boolean isCreator) {
		WeakReference<OnlineStatusObserver> ref = statusObservers.get(sessionId);
		OnlineStatusObserver observer = ref == null ? null : ref.get();
		if (observer != null) {
			observer.onNetWorkChange(isCreator);
		}
	}

	/** Sends the steps in one packet to toAccount, or to everyone in the session when it is null. */
	public void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
		// A null or empty list sends no packet at all.
		if (transactions == null || transactions.isEmpty()) {
			return;
		}
		try {
			// The length passed is the byte count, which is larger than the character count for
			// non-ASCII text.
			byte[] bytes = pack(transactions).getBytes("UTF-8");
			RTSManager2.getInstance().sendData(new RTSTunData(sessionId, toAccount, bytes, bytes.length));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** A packet from account arrived: its steps go to the session's view. Text holding no step is ignored. */
	public void onReceive(String sessionId, String account, String data) {
		// Never null. Null data gives an empty list.
		List<Transaction> transactions = unpack(data);
		DoodleView view = doodleViews.get(sessionId);
		// Steps that arrive while no view is registered for the session are dropped.
		if (view != null && !transactions.isEmpty()) {
			view.onReceive(account, transactions);
		}
	}

	static String pack(List<Transaction> transactions) {
		StringBuilder sb = new StringBuilder();
		for (Transaction transaction : transactions) {
			// Lines are joined without a trailing newline.
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(transaction.encode());
		}
		return sb.toString();
	}

	static List<Transaction> unpack(String data) {
		List<Transaction> transactions = new ArrayList<Transaction>();
		if (data != null) {
			for (String line : data.split("\n")) {
				// A malformed line decodes to null and is skipped. The other lines of the packet
				// still apply.
				Transaction transaction = Transaction.decode(line);
				if (transaction != null) {
					transactions.add(transaction);
				}
			}
		}
		return transactions;
	}
}
