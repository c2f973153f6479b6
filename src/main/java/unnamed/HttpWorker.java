/*
 * Runs one HTTP request at a time on its own thread and hands each result to a CommManager. The
 * caller sets the callback, calls pause() to start the thread, and then passes requests through
 * setResultCallback, which wakes the waiting loop. run() sends each request as a GET, or as a POST
 * when it has a body. It fills a DataBlock with the status code and body, or with a small local
 * code on failure, and calls onResult. cancel() sets the stop flag and wakes the thread, which
 * then returns at its next check without calling back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpWorker implements ServiceTask {
	private HttpConnection	connection			= null;
	private CommManager callback;
	private OutputStream			output				= null;
	private DataInputStream			input				= null;
	private DataBlock response;
	public HttpRequest	request				= null;
	private Thread		worker				= null;
	
	/**
	 * Volatile because cancel() writes it from another thread while run() reads it outside the
	 * lock at several points.
	 */
	private volatile boolean stopped;
	
	public HttpWorker() {
		stopped		= false;
	}
	
	public void setPacketHandler(CommManager callback) {
		this.callback = callback;
    }
	
	/**
	 * Starts the worker thread rather than suspending anything. It needs a callback set first, and
	 * each call starts another thread on this same object.
	 */
	public synchronized void pause() {
		if(callback == null) {
			throw new NullPointerException("callback target is null!"); //$NON-NLS-1$
		}
		
		worker = new Thread(this);
		worker.setPriority(Thread.NORM_PRIORITY);
		worker.start();
	}
	
	public synchronized void cancel() {
		stopped = true;
		notifyAll();
    }
	
	/**
	 * Stores the next request and wakes run(), which is waiting while request is null.
	 */
	public synchronized void setResultCallback(HttpRequest request) {
		this.request			= request;
		notifyAll();
	}
	
	public void run() {
		try {
			for(;;) {
				synchronized(this) {
					// Waits until a request arrives or cancel() is called. Interrupts are ignored
					// and the wait is repeated.
					while(request == null && !stopped) {
						try {
							wait();
						} catch(java.lang.InterruptedException ex) {
						}
					}
					
					if(stopped) {
						return;
					}
				}
				
				// A new response object is created for each request and keeps the request's txId
				// and retryCount.
				response = new DataBlock(request.txId, request.retryCount);
				Exception exception = null;
				try {
					// When the availability check fails, no connection is opened and the result
					// carries code 7 with no payload.
					if(!Defaults4.defaultHandler.isAvailable()) {
						response.count		= 7;
						response.payload	= null;
						response.flags	= 0;
					} else {
						connection = (HttpConnection)Connector.open(request.url, Connector.READ_WRITE, true);
						
						// Checks the stop flag again after the open call, which may block, so that
						// a cancelled worker closes the connection and returns without a callback.
						if(stopped) {
							connection.close();
							connection = null;
							return;
						}
						
						if(request.headerNames != null) {
							// Header names and values are paired by index, so headerValues must be
							// at least as long as headerNames.
							for(int i = 0; i < request.headerNames.length; i++) {
								connection.setRequestProperty(	request.headerNames[i],
																request.headerValues[i]);
							}
						}
						
						if(request.body == null) {
							connection.setRequestMethod(HttpConnection.GET);
						} else {
							connection.setRequestMethod(HttpConnection.POST);
							connection.setRequestProperty(	"Content-Length", //$NON-NLS-1$
															Integer.toString(request.body.length));
							output = connection.openOutputStream();
							output.write(request.body);
						}
						
						readResponse();
					}
				} catch(InterruptedIOException ex) {
					this.response.count = 1;
					exception	= ex;
				} catch(ConnectionNotFoundException ex) {
					this.response.count = 2;
					exception	= ex;
				} catch(java.io.IOException ex) {
					if("Permission denied".equals(ex.getMessage())) { //$NON-NLS-1$
						this.response.count = 4;
						exception	= ex;
						ExecutionFramework.getInstance().restart("Netzwerk erforderlich! NaviGate kann aufgrund der momentanen Sicherheitseinstellungen nicht auf das Netzwerk zugreifen.\nOhne Netzwerkzugang hat NaviGate keine Funktion.\n\nBitte starten Sie NaviGate neu und erlauben Sie den Netzzugang."); //$NON-NLS-1$
					} else {
						this.response.count = 3;
					}
					exception	= ex;
				} catch(SecurityException ex) {
					this.response.count = 4;
					exception		= ex;
					ExecutionFramework.getInstance().restart("Netzwerk erforderlich! NaviGate kann aufgrund der momentanen Sicherheitseinstellungen nicht auf das Netzwerk zugreifen.\nOhne Netzwerkzugang hat NaviGate keine Funktion.\n\nBitte starten Sie NaviGate neu und erlauben Sie den Netzzugang."); //$NON-NLS-1$
				} finally {
					if(exception != null) {
						LoggerHolder.logger.log("HTTPClient " + worker + " run(): "+ "Exception: "+ exception); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					
					// Output and connection are closed and set to null even when closing fails, so
					// the next request starts with no stale streams.
					try {
						if(output != null) {
							output.close();
							output = null;
						}
					} catch(IOException ex1) {
						output = null;
					}
					
					try {
						if(connection != null) {
							connection.close();
							connection = null;
						}
					} catch(IOException ex1) {
						connection = null;
					}
				}
				
				if(stopped) {
					return;
				}
				
				// Delivers the result under the lock, so a setResultCallback from another thread
				// blocks until the request slot has been cleared.
				synchronized(this) {
					callback.onResult(this, response);
					request			= null;
					response = null;
				}
			}
		} catch(Throwable t) {
			LoggerHolder.logger.log("HTTPClient: "+ worker + " uncaught Trowable: " + t); //$NON-NLS-1$ //$NON-NLS-2$
			t.printStackTrace();
		}
	}
	
	/**
	 * Stores the HTTP status in count. It reads the body only for statuses outside 4xx and 5xx and
	 * other than 204. While reading, flags holds the number of bytes read, so payload may be
	 * longer than the valid data.
	 */
	private void readResponse() {
		if(stopped) {
			return;
		}
		
		try {
			response.count = connection.getResponseCode();
			
			// Integer division groups statuses by class: for example 404 / 100 = 4, so 404 returns
			// with no body and no headers.
			int	responseSuccess = response.count / 100;
			if(responseSuccess == 4 || responseSuccess == 5) {
				response.payload	= null;
				response.flags	= 0;
				return;
			}

			if(request.expectedHeaders != null) {
				// Only the requested headers that the server actually sent are kept. An empty
				// table is replaced by null, so callers test for null, not for an empty table.
				response.attributes	= new Hashtable<>();
				
				for(int i = 0; i < request.expectedHeaders.length; i++) {
					String	hv = connection.getHeaderField(request.expectedHeaders[i]);
					
					if(hv != null) {
						response.attributes.put(request.expectedHeaders[i], hv);
					}
				}
				
				if(response.attributes.size() == 0) {
					response.attributes = null;
				}
			}
			
			if(response.count == 204) {
				response.payload	= null;
				response.flags	= 0;
				return;
			}
			
			response.payload	= new byte[1024];
			response.flags	= 0;
			
			input	= connection.openDataInputStream();

			int	count;
			do {
				// Reads into the free tail of the buffer until read returns -1. For a 1500-byte
				// body, the first reads fill 1024 bytes, the buffer grows to 2048, and flags ends
				// at 1500.
				count = input.read(response.payload, response.flags, response.payload.length - response.flags);
				if(count > 0) {
					response.flags += count;

					// grow the buffer once it is full
					if(response.flags == response.payload.length) {
						byte[]	payload = new byte[response.flags + 1024];
						
						System.arraycopy(response.payload, 0, payload, 0, response.payload.length);
						response.payload	= payload;
					}
				}
			} while(count >= 0);
		} catch(IOException ex) {
			LoggerHolder.logger.log("HTTPClient " + worker + " readData Exception: "+ ex); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The # delimiters make this an exact match on the whole message: "-2" or "-18" gives
			// code 7, while a message such as "-20" gives 3.
			if("#-2#-18#".indexOf("#" + ex.getMessage() + "#") != -1) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				response.count = 7;
			} else {
				response.count = 3;
			}
			
			response.payload	= null;
			response.flags	= 0;
		} finally {
			try {
				if(input != null) {
					input.close();
					input = null;
				}
			} catch(IOException ex) {
				// A failure while closing the stream discards the body that was read and reports
				// code 3.
				response.count = 3;
				response.payload	= null;
				response.flags	= 0;
				input = null;
			}
		}
	}
}
