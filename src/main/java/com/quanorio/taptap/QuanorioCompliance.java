/*
 * Godot Android plugin that runs the TapTap compliance check and reports each step to the game as
 * an integer on the compliance_result signal. begin loads client credentials from an asset
 * properties file and initializes the SDK once. login then reuses or obtains a TapTap account, and
 * authenticate starts a compliance session whose verdicts come back through the callback set up in
 * registerComplianceCallback. Every asynchronous step carries a ticket taken from attempt and
 * gives up once a newer attempt, close_session or destruction has advanced that counter. Most
 * state is changed on the UI thread, and only allowed is volatile, so can_play can read it from
 * any thread.
 */
package com.quanorio.taptap;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.godotengine.godot.plugin.UsedByGodot;

public final class QuanorioCompliance extends GodotPlugin {
	private volatile boolean allowed = false;
	private boolean initialized = false;
	private boolean busy = false, foreground = true, sessionStarted = false;
	/**
	 * closed starts true, so result emits nothing until begin opens a session.
	 */
	private boolean destroyed = false, closed = true;
	/**
	 * Ticket counter: each pending callback compares the ticket it captured with this value, and
	 * any increment makes all earlier callbacks stale.
	 */
	private int attempt = 0;

	public QuanorioCompliance(Godot godot) { super(godot); }

	@Override public String getPluginName() { return "QuanorioCompliance"; }
	@Override public Set<SignalInfo> getPluginSignals() {
		return Collections.singleton(new SignalInfo("compliance_result", Integer.class));
	}

	/**
	 * Drops the signal after close or destroy. Play is allowed only for code 500 while in the
	 * foreground. Code -1 marks work in progress and leaves busy set, while any other code ends
	 * the attempt.
	 */
	private void result(int code) {
		if (destroyed || closed) return;

		allowed = code == 500 && foreground;
		if (code != -1) busy = false;
		emitSignal("compliance_result", code);
	}

	@UsedByGodot public boolean can_play() { return allowed; }

	/**
	 * Ignored while an attempt is busy. Failure codes come out as -10 when config loading or the
	 * init call fails, -11 when SDK init reports failure, and -12 when login fails.
	 */
	@UsedByGodot public void begin() {
		runOnUiThread(() -> {
			if (busy || destroyed) return;

			closed = false;
			allowed = false;
			busy = true;
			result(-1);
			int ticket = ++attempt;
			// SDK init happens at most once per plugin instance, and later calls to begin go
			// straight to login.
			if (initialized) {
				login(ticket);
				return;
			}

			var config = new Properties(); String clientId, clientToken;
			try (var in = getActivity().getAssets().open("taptap-client.properties")) {
				config.load(in);
				clientId = config.getProperty("client_id", "").trim();
				clientToken = config.getProperty("client_token", "").trim();
			} catch (Exception ignored) { result(-10); return; }
			// Values are trimmed, so a line such as "client_id=   " becomes empty and is reported
			// as -10.
			if (clientId.isEmpty() || clientToken.isEmpty()) { result(-10); return; }

			try {
				TapTapSdk.addInitCallback(new TapInitCallback() {
					@Override public void onInitSuccess() {
						// The listener removes itself so that it can only ever act on this one
						// init.
						TapTapSdk.removeInitCallback(this);
						runOnUiThread(() -> {
							// close_session or a newer begin may have run while init was in
							// flight.
							if (ticket != attempt || destroyed || closed) return;

							try {
								registerComplianceCallback();
								// This is set only after the callback has been registered, so a
								// failure leaves it false and the next begin retries the init.
								initialized = true;
							} catch (Exception ignored) { result(-11); return; }
							if (ticket != attempt || destroyed || closed) return;

							login(ticket);
						});
					}

					@Override public void onInitFail(int code, String message) {
						TapTapSdk.removeInitCallback(this);
						runOnUiThread(() -> {
							if (ticket == attempt) result(-11);
						});
					}
				});
				var options = new TapTapSdkOptions(clientId, clientToken, 0);
				options.setScreenOrientation(1);
				options.setEnableLog(false);
				TapTapSdk.init(getActivity(), options, new TapTapComplianceOptions(false, false));
			} catch (Exception ignored) { result(-10); }
		});
	}

	/**
	 * Registered once for the whole plugin, so it checks only destroyed and closed, not a ticket.
	 */
	private void registerComplianceCallback() {
		TapTapCompliance.registerComplianceCallback((code, extras) -> runOnUiThread(() -> {
			if (destroyed || closed) return;

			// A pass that arrives while paused is not surfaced as allowed, and clearing busy lets
			// onMainResume start a fresh check.
			if (!foreground && code == 500) { busy = false; return; }
			// Bumping attempt makes pending steps stale, and the logout forces a new login on the
			// next attempt. A cancelled login is also reported as 9002.
			if (code == 1000 || code == 1001 || code == 9002) {
				attempt++;
				try { TapTapLogin.logout(); } catch (Exception ignored) {}
			}
			result(code);
		}));
	}

	/**
	 * A cached account skips the interactive login, which asks only for the public_profile scope.
	 */
	private void login(int ticket) {
		if (ticket != attempt || destroyed || closed) return;

		try {
			var current = TapTapLogin.getCurrentTapAccount();
			if (current != null) {
				authenticate(current, ticket);
				return;
			}

			TapTapLogin.loginWithScopes(getActivity(), new String[] { "public_profile" }, new TapTapCallback<TapTapAccount>() {
				@Override public void onSuccess(TapTapAccount account) {
					// authenticate re-checks the ticket itself, so a late success after close is
					// ignored.
					runOnUiThread(() -> authenticate(account, ticket));
				}

				@Override public void onFail(TapTapException error) {
					runOnUiThread(() -> {
						if (ticket == attempt) result(-12);
					});
				}

				@Override public void onCancel() {
					runOnUiThread(() -> {
						if (ticket == attempt) result(9002);
					});
				}
			});
		} catch (Exception ignored) { result(-12); }
	}

	/**
	 * A null or empty open id gives -12, and an exception from startup gives 1200. On success
	 * nothing is emitted here, because the verdict arrives through the compliance callback.
	 */
	private void authenticate(TapTapAccount account, int ticket) {
		if (ticket != attempt || destroyed || closed) return;

		try {
			if (account == null || account.getOpenId() == null || account.getOpenId().isEmpty()) {
				result(-12);
				return;
			}
			// Marking the session here lets onMainResume re-run the check later.
			sessionStarted = true;
			TapTapCompliance.startup(getActivity(), account.getOpenId());
		} catch (Exception ignored) { result(1200); }
	}

	@Override public void onMainPause() {
		foreground = false;
		allowed = false;
	}

	@Override public void onMainResume() {
		foreground = true;
		// The check is re-run only for a session that has started, is not closed and has no
		// attempt pending. -1 is emitted first so the game sees the check as in progress.
		if (initialized && sessionStarted && !busy && !closed) {
			busy = true;
			result(-1);
			int ticket = ++attempt;
			login(ticket);
		}
	}

	@UsedByGodot public void close_session() {
		// This is cleared immediately on the caller's thread, so can_play turns false before the
		// UI-thread part runs.
		allowed = false;
		runOnUiThread(() -> {
			// Invalidates every pending callback so that none can emit after the close.
			attempt++;
			closed = true;
			sessionStarted = false;
			busy = false;
			if (initialized) try { TapTapCompliance.exit(); } catch (Exception ignored) {}
		});
	}

	@Override public void onMainDestroy() {
		destroyed = true;
		allowed = false;
		// Any callback that is still queued sees the changed ticket or the destroyed flag and does
		// nothing.
		attempt++;
		if (initialized) try { TapTapCompliance.exit(); } catch (Exception ignored) {}
	}
}
