package app.task;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.action.ActionContext;
import app.batch.ActionBatch;
import app.builder.DefaultNotificationBuilder;
import app.cache.CacheHolder;
import app.cache.CacheItem;
import app.callback.CallbackDispatcher;
import app.client.ServiceClient;
import app.collection.CacheMap;
import app.completion.CompletionTask;
import app.completion.TaskResultHolder;
import app.concurrent.ResultHolder;
import app.concurrent.TaskQueue;
import app.config.PushServiceHolder;
import app.config.SdkConfig;
import app.connection.ServiceConnectionListener;
import app.context.EmptyContext;
import app.core.AppUtils;
import app.core.FileUtils;
import app.core.KeyedRunnable;
import app.core.OaidProvider;
import app.core.ProtoCodec;
import app.core.PushMessage;
import app.core.ServiceBridge;
import app.core.ServiceState;
import app.core.Task;
import app.core.TaskDispatcher;
import app.core.TaskRegistry;
import app.core.TinyDataState;
import app.core.TinyDataStore;
import app.event.PushEvent;
import app.flush.BatchFlushTask;
import app.lifecycle.ActivityCallback;
import app.lifecycle.ActivityStopper;
import app.listener.CompletionListener;
import app.listener.ResultCallback;
import app.log.PushLogger;
import app.logging.WorkLogger;
import app.push2.CallbackResult;
import app.model.CacheEntry;
import app.notification.NotificationCallback;
import app.notification.NotificationTask;
import app.push.PushClient;
import app.push.PushServiceInstance;
import app.registry.CacheRegistrar;
import app.release.ReleaseHolder;
import app.report.ReportSender;
import app.scheduler.WorkScheduler;
import app.session.SessionFactory;
import app.status.ResultBuilder;
import app.support.CallbackSupport;
import app.sync.ConfigSource;
import app.util.EventLogger;
import app.util.ForegroundNotificationBuilder;
import app.util.RestartIconCache;
import app.util.StringUtils;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.x0_2;
import com.xiaomi.push.service.y0_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of many small jobs, picked by type. What target and payload must hold depends on the
 * type, and a wrong pair fails with a ClassCastException in run(). Any type not listed below,
 * including negatives, falls to the default branch.
 */
public final class TaskRunnable implements Runnable {
	public int type;
	public Object payload;
	public Object target;

	/**
	 * Type 13 reads the tiny-data file, and payload and target must be set before run().
	 */
	public TaskRunnable() {
		this.type = 13;
	}

	public TaskRunnable(int type, Object payload, Object target) {
		this.type = type;
		this.payload = payload;
		this.target = target;
	}

	public TaskRunnable(int type, Object target, Object payload, boolean targetFirst) {
		this.type = type;
		this.target = target;
		this.payload = payload;
	}

	public TaskRunnable(TaskRegistry registry, KeyedRunnable task) {
		this.type = 9;
		this.target = registry;
		this.type = 9;
		this.payload = task;
	}

	@Override
	public final void run() {
		switch (this.type) {
			case 0:
				((MessageHandler) this.target).handleMessage((Message) this.payload);
				return;
			case 1:
				((MessageHandler) this.target).handleEvent((PushEvent) this.payload);
				return;
			case 2: {
				NotificationTask task = (NotificationTask) this.target;
				ActionContext context = task.context;
				// Acts only when a context exists and its activity was not created. The default
				// result is sent only when recoverOnError is set.
				if (context != null && !context.activityCreated) {
					EventLogger.record(context, "biz", "ErrActNotCreated", "");
					if (SdkConfig.getInstance().recoverOnError) {
						task.context.errorHandled = true;
						String result = ResultBuilder.defaultResult();
						((NotificationCallback) this.payload).onResult(result);
					}
				}
				return;
			}
			case 3: {
				// The condition opens in finally, so a thread blocked on it wakes even if the run
				// throws.
				ConditionVariable condition = (ConditionVariable) this.target;
				try {
					((PushServiceHolder) this.payload).run();
				} finally {
					condition.open();
				}
				return;
			}
			// Drains the queue on this thread, so queued tasks run one after another without a new
			// submit each time. A task that throws goes to ErrorHandling and the loop goes on.
			case 4: {
				int fairness = 0;
				TaskQueue queue;
				SessionConfig dispatcher;
				while (true) {
					try {
						((Runnable) this.payload).run();
					} catch (Throwable e) {
						ErrorHandling.handle(EmptyContext.INSTANCE, e);
					}
					queue = (TaskQueue) this.target;
					Runnable next = queue.nextTask();
					if (next == null) {
						return;
					}
					this.payload = next;
					// after 16 tasks in a row, give the dispatcher a chance to reschedule this worker
					if (++fairness < 16) {
						continue;
					}
					// The counter is never reset, so from the 16th task on the dispatcher is asked
					// after every task. When it says yes, this runnable is handed back to it and
					// this pass ends.
					dispatcher = queue.dispatcher;
					if (dispatcher.shouldDispatch(queue)) {
						break;
					}
				}
				dispatcher.dispatch(queue, this);
				return;
			}
			case 5: {
				PushClient client = PushServiceInstance.instance;
				CallbackResult result = (CallbackResult) this.payload;
				String error;
				// A null result or a null client is only logged, and no callback is made.
				if (result == null) {
					error = "message is null , please check param of parseCommandMessage(2)";
				} else if (client != null) {
					ICallBackResultService callback = client.pushCallback;
					if (callback == null) {
						CallbackSupport.logError("pushService.getPushCallback() is null , please check param of parseCommandMessage(2)");
						return;
					}
					switch (result.command) {
						case 12287:
							callback.onError(result.responseCode, result.content, result.packageName, result.miniPackageName);
							return;
						case 12289: {
							int responseCode = result.responseCode;
							// The registerId is stored only on response code 0, and before
							// onRegister, so the callback can already read it.
							if (responseCode == 0) {
								client.registerId = result.content;
							}
							callback.onRegister(responseCode, result.content, result.packageName, result.miniPackageName);
							return;
						}
						case 12290:
							callback.onUnRegister(result.responseCode, result.packageName, result.miniPackageName);
							return;
						case 12298:
							callback.onSetPushTime(result.responseCode, result.content);
							return;
						case 12306:
							callback.onGetPushStatus(result.responseCode, StringUtils.toInt(result.content));
							return;
						case 12309:
							callback.onGetNotificationStatus(result.responseCode, StringUtils.toInt(result.content));
							return;
						case 12316:
						case 12317: {
							ISetAppNotificationCallBackService setCallback = client.setNotificationCallback;
							if (setCallback != null) {
								setCallback.onSetAppNotificationSwitch(result.responseCode);
							}
							return;
						}
						// Content that does not parse reports status 0.
						case 12318: {
							int status = 0;
							try {
								status = Integer.parseInt(result.content);
							} catch (Exception e) {
								// keeps the default status
							}
							IGetAppNotificationCallBackService getCallback = client.getNotificationCallback;
							if (getCallback != null) {
								getCallback.onGetAppNotificationSwitch(result.responseCode, status);
							}
							return;
						}
						default:
							return;
					}
				} else {
					error = "pushService is null , please check param of parseCommandMessage(2)";
				}
				CallbackSupport.logError(error);
				return;
			}
			case 6:
			case 7:
				break;
			case 8: {
				ActionBatch batch = (ActionBatch) this.target;
				((ArrayList) batch.pending).add((PushMessage) this.payload);
				// Only the first message while future is null schedules the flush: first after
				// 1000 ms, then every 1000 ms.
				if (batch.future == null) {
					ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) batch.executor;
					TimeUnit unit = TimeUnit.MILLISECONDS;
					batch.future = executor.scheduleAtFixedRate((BatchFlushTask) batch.flushTask, 1000L, 1000L, unit);
				}
				break;
			}
			// The key is removed only after run() returns. If the task throws, its entry stays in
			// the registry.
			case 9:
				((KeyedRunnable) this.payload).run();
				synchronized (((TaskRegistry) this.target).lock) {
					((HashMap) ((TaskRegistry) this.target).tasks).remove(((KeyedRunnable) this.payload).getKey());
				}
				return;
			case 10:
				((TaskDispatcher) this.target).execute((Task) this.payload);
				return;
			case 11: {
				try {
					((OaidProvider) ((ServiceConnectionListener) this.target).provider).result = FileUtils.queryResult((IBinder) this.payload);
					FileUtils.checkBinder((IBinder) this.payload);
				} catch (Exception e) {
					// the connection is released below either way
				} finally {
					// This runs on success or failure. The result is set only on success, state
					// becomes 2, and waiters on the lock are woken. notifyAll needs the monitor,
					// hence the synchronized block.
					OaidProvider provider = (OaidProvider) ((ServiceConnectionListener) this.target).provider;
					ServiceConnectionListener connection = (ServiceConnectionListener) provider.connection;
					try {
						provider.context.unbindService(connection);
					} catch (Exception e) {
						// already unbound
					}
					((OaidProvider) ((ServiceConnectionListener) this.target).provider).state = 2;
					synchronized (((OaidProvider) ((ServiceConnectionListener) this.target).provider).lock) {
						try {
							((OaidProvider) ((ServiceConnectionListener) this.target).provider).lock.notifyAll();
						} catch (Exception e) {
							// nothing to wake
						}
					}
				}
				return;
			}
			case 12:
				handleServiceConnected();
				return;
			case 13:
				if (!TinyDataStore.running) {
					TinyDataStore.running = true;
					XMPushService service = (XMPushService) this.payload;
					File dataFile = new File(service.getFilesDir(), "tiny_data.data");
					if (!dataFile.exists()) {
						PushLogger.info("TinyData no ready file to get data.");
						TinyDataStore.running = false;
					} else {
						File tempDir = new File(service.getFilesDir() + "/tdReadTemp");
						if (!tempDir.exists()) {
							tempDir.mkdirs();
						}
						byte[] key = y0_2.i(service);
						FileLock lock = null;
						RandomAccessFile lockFile = null;
						// move the data file aside while holding the shared lock, under the monitor
						// that runWithFileLock takes too
						synchronized (y0_2.c) {
							try {
								File lockPath = new File(service.getFilesDir(), "tiny_data.lock");
								FileUtils.createIfMissing(lockPath);
								lockFile = new RandomAccessFile(lockPath, "rw");
								lock = lockFile.getChannel().lock();
								dataFile.renameTo(new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data"));
							} catch (Exception e) {
								PushLogger.error(e);
							} finally {
								if (lock != null && lock.isValid()) {
									try {
										lock.release();
									} catch (IOException e) {
										PushLogger.error(e);
									}
								}
								FileUtils.closeQuietly(lockFile);
							}
						}
						File readFile = new File(service.getFilesDir() + "/tdReadTemp/tiny_data.data");
						if (!readFile.exists()) {
							PushLogger.info("TinyData no ready file to get data.");
							TinyDataStore.running = false;
						} else {
							ArrayList messages = new ArrayList<>();
							byte[] lengthBuffer = new byte[4];
							BufferedInputStream stream = null;
							try {
								stream = new BufferedInputStream(new FileInputStream(readFile));
								int count = 0;
								int totalSize = 0;
								// each record is a 4-byte length followed by the encrypted item
								while (true) {
									int read = stream.read(lengthBuffer);
									x0_2 receiver = (x0_2) this.target;
									if (read != -1) {
										if (read != 4) {
											PushLogger.warn("TinyData read from cache file failed cause lengthBuffer error. size:" + read);
										} else {
											int length = AppUtils.readInt(lengthBuffer);
											if (length >= 1 && length <= 30720) {
												byte[] data = new byte[length];
												int dataRead = stream.read(data);
												if (dataRead == length) {
													byte[] decrypted = TinyDataStore.decrypt(key, data);
													if (decrypted != null && decrypted.length != 0) {
														PushMessage message = new PushMessage();
														ProtoCodec.decode(message, decrypted);
														String size = String.valueOf(decrypted.length);
														if (message.extras == null) {
															message.extras = new HashMap<>();
														}
														message.extras.put("item_size", size);
														messages.add(message);
														count++;
														totalSize += decrypted.length;
														// A batch is sent at 8 items or 30720 decrypted
														// bytes. For example, three items of 12000 bytes
														// reach 36000 on the third item, so all three go in
														// one upload.
														if (count < 8 && totalSize < 30720) {
															continue;
														}
														ServiceBridge.upload(service, receiver, messages);
														messages.clear();
														count = 0;
														totalSize = 0;
														continue;
													}
													PushLogger.warn("TinyData read from cache file failed cause decrypt fail");
													continue;
												}
												PushLogger.warn("TinyData read from cache file failed cause buffer size not equal length. size:"
														+ dataRead + "__length:" + length);
											} else {
												PushLogger.warn("TinyData read from cache file failed cause lengthBuffer < 1 || too big. length:"
														+ length);
											}
										}
									}
									ServiceBridge.upload(service, receiver, messages);
									// The moved copy is deleted after the last upload, so its
									// records are not read twice on the next pass.
									if (readFile.exists() && !readFile.delete()) {
										PushLogger.info("TinyData delete reading temp file failed");
									}
									break;
								}
							} catch (Exception e) {
								PushLogger.error(e);
							} finally {
								FileUtils.closeQuietly(stream);
							}
							TinyDataState.uploading = false;
							SharedPreferences.Editor editor = service.getSharedPreferences("mipush_extra", 4).edit();
							// Stored in seconds, not milliseconds.
							editor.putLong("last_tiny_data_upload_timestamp", System.currentTimeMillis() / 1000L);
							editor.commit();
							TinyDataStore.running = false;
						}
					}
				} else {
					PushLogger.info("TinyData extractTinyData is running");
				}
				return;
			case 14: {
				SharedPreferences.Editor editor = ((Context) ((ServiceState) this.target).context).getSharedPreferences("mipush", 4)
						.edit();
				editor.putString("td_key", (String) this.payload);
				editor.commit();
				return;
			}
			case 15:
				try {
					ReportSender.lastResult = ((DataReportService) ((ReportSender) this.target).service).reportData((DataReportRequest) this.payload);
				} catch (Throwable e) {
					// A failure still replaces lastResult, with success false and the stack trace
					// added to resultCode.
					DataReportResult result = new DataReportResult();
					ReportSender.lastResult = result;
					result.success = false;
					StringWriter writer = new StringWriter();
					e.printStackTrace(new PrintWriter(writer));
					result.resultCode = "static data rpc upload error, " + writer.toString();
					StringWriter trace = new StringWriter();
					e.printStackTrace(new PrintWriter(trace));
					trace.toString();
				}
				return;
			case 16:
				runWithFileLock();
				return;
			case 17:
				NetworkStatusReceiver.a((NetworkStatusReceiver) this.target, (Context) this.payload);
				return;
			case 18:
				notifyComplete();
				return;
			case 19:
				finishAndCountDown();
				return;
			case 20:
				failAndCountDown();
				return;
			case 21: {
				ResultCallback callback = (ResultCallback) this.payload;
				try {
					// An exception thrown by onSuccess itself is also passed to onFailure.
					callback.onSuccess(((Callable) this.target).call());
				} catch (Exception e) {
					callback.onFailure(e);
				}
				return;
			}
			case 22: {
				WorkLogger logger = WorkLogger.get();
				String tag = WorkScheduler.TAG;
				CacheEntry entry = (CacheEntry) this.payload;
				logger.debug(tag, "Scheduling work " + entry.id);
				((WorkScheduler) this.target).scheduler.schedule(entry);
				return;
			}
			case 23:
				((ActivityCallback) this.payload).activity = this.target;
				return;
			case 24:
				((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallback) this.target);
				return;
			case 25:
				try {
					// performStopWithReason is used when it was found. Otherwise performStop is
					// called without the reason argument.
					Method method = ActivityStopper.performStopWithReason;
					Object token = this.target;
					Object thread = this.payload;
					if (method != null) {
						method.invoke(thread, token, Boolean.FALSE, "AppCompat recreation");
					} else {
						ActivityStopper.performStop.invoke(thread, token, Boolean.FALSE);
					}
				} catch (RuntimeException e) {
					// only a genuine "Unable to stop" failure is passed on
					if (e.getClass() == RuntimeException.class && e.getMessage() != null
							&& e.getMessage().startsWith("Unable to stop")) {
						throw e;
					}
				} catch (Throwable e) {
					Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
				}
				return;
			case 26:
				registerCachedItem();
				return;
			case 27:
				retryPackageCheck();
				return;
			case 28:
				runThenRelease();
				return;
			default:
				((CallbackSupport) this.payload).onTypefaceRetrieved((Typeface) this.target);
				return;
		}
	}

	/**
	 * Same release order as type 11. state is set to 2 before notifyAll, so a woken waiter sees
	 * the finished state.
	 */
	private final void handleServiceConnected() {
		try {
			String packageName = ((OaidProvider) ((ServiceConnectionListener) this.target).provider).context.getPackageName();
			String signature = OaidProvider.getSignatureDigest((OaidProvider) ((ServiceConnectionListener) this.target).provider);
			ResultHolder holder = new ResultHolder(3);
			holder.value = null;
			holder.value = ServiceBridge.requestId((IBinder) this.payload, packageName, signature);
			((OaidProvider) ((ServiceConnectionListener) this.target).provider).result = holder;
		} catch (Exception e) {
			// the connection is released below either way
		} finally {
			OaidProvider provider = (OaidProvider) ((ServiceConnectionListener) this.target).provider;
			ServiceConnectionListener connection = (ServiceConnectionListener) provider.connection;

			try {
				provider.context.unbindService(connection);
			} catch (Exception e) {
				// already unbound
			}

			((OaidProvider) ((ServiceConnectionListener) this.target).provider).state = 2;
			synchronized (((OaidProvider) ((ServiceConnectionListener) this.target).provider).lock) {
				try {
					((OaidProvider) ((ServiceConnectionListener) this.target).provider).lock.notifyAll();
				} catch (Exception e) {
					// nothing to wake
				}
			}

		}
	}

	private final void runWithFileLock() {
		// The file lock keeps out other processes. The monitor keeps out threads of this process,
		// because FileChannel.lock throws OverlappingFileLockException when the same JVM already
		// holds the region.
		synchronized (y0_2.c) {
			FileLock lock = null;
			RandomAccessFile file = null;
			try {
				File lockFile = new File(((Context) this.payload).getFilesDir(), "tiny_data.lock");
				FileUtils.createIfMissing(lockFile);
				file = new RandomAccessFile(lockFile, "rw");
				lock = file.getChannel().lock();
				y0_2.l((Context) this.payload, (PushMessage) this.target);
			} catch (Exception e) {
				PushLogger.error(e);
			} finally {
				if (lock != null && lock.isValid()) {
					try {
						lock.release();
					} catch (IOException e) {
						PushLogger.error(e);
					}
				}
				FileUtils.closeQuietly(file);
			}
		}
	}

	private final void notifyComplete() {
		synchronized (((CompletionTask) this.target).lock) {
			((CompletionListener) ((CompletionTask) this.target).listener).onComplete((TaskResultHolder) this.payload);
		}
	}

	/**
	 * finish() runs before countDown(), so a thread released by the latch sees the finished
	 * holder.
	 */
	private final void finishAndCountDown() {
		synchronized (((CompletionTask) this.target).lock) {
			ConfigSource source = (ConfigSource) ((CompletionTask) this.target).listener;
			((TaskResultHolder) this.payload).finish();
			((CountDownLatch) source.latch).countDown();
		}
	}

	/**
	 * Same order as finishAndCountDown, with fail() in place of finish().
	 */
	private final void failAndCountDown() {
		synchronized (((CompletionTask) this.target).lock) {
			ConfigSource source = (ConfigSource) ((CompletionTask) this.target).listener;
			((TaskResultHolder) this.payload).fail();
			((CountDownLatch) source.latch).countDown();
		}
	}

	/**
	 * An unknown id or an unconstrained entry is ignored. The lookup holds only cache.lock and the
	 * registration holds only the registrar lock, so the two are never held at once.
	 */
	private final void registerCachedItem() {
		CacheItem cache = ((CacheRegistrar) this.target).source.cache;
		String id = (String) this.payload;
		CacheEntry entry;
		synchronized (cache.lock) {
			CacheHolder holder = cache.find(id);
			if (holder != null) {
				entry = holder.entry;
			} else {
				entry = null;
			}
		}

		if (entry != null && entry.isConstrained()) {
			synchronized (((CacheRegistrar) this.target).lock) {
				((CacheRegistrar) this.target).entries.put(DefaultNotificationBuilder.keyOf(entry), entry);
				CacheRegistrar registrar = (CacheRegistrar) this.target;
				SessionManager session = SessionFactory.create(registrar.tracker, entry, (SessionConfig) registrar.executor.dispatcher, registrar);
				((CacheRegistrar) this.target).sessions.put(DefaultNotificationBuilder.keyOf(entry), session);
			}

		}
	}

	/**
	 * A non-empty payload that process() rejects ends the method. An empty payload goes straight
	 * to the retries.
	 */
	private final void retryPackageCheck() {
		if (!TextUtils.isEmpty((String) this.payload)
				&& !ForegroundNotificationBuilder.process((Context) this.target, (String) this.payload)) {
			return;
		}

		int attempt = 0;

		// At most 4 tries, each with the first cached entry. The loop stops early when no entry is
		// found or process() returns false.
		while (attempt < 4) {
			Context context = (Context) this.target;
			String candidate;
			synchronized (RestartIconCache.class) {
				candidate = null;
				if (context != null) {
					CacheMap map = RestartIconCache.load(context);
					if (!map.entries.isEmpty()) {
						try {
							candidate = (String) ((Map.Entry) map.entries.entrySet().iterator().next()).getValue();
						} catch (Throwable e) {
							ServiceClient.logError(e);
						}
					}
				}
			}

			if (TextUtils.isEmpty(candidate) || !ForegroundNotificationBuilder.process((Context) this.target, candidate)) {
				break;
			}

			++attempt;
		}

	}

	/**
	 * The holder is released in finally, under its lock, even when the target throws.
	 */
	private final void runThenRelease() {
		try {
			((Runnable) this.target).run();
		} finally {
			synchronized (((ReleaseHolder) this.payload).lock) {
				((ReleaseHolder) this.payload).release();
			}
		}
	}
}
