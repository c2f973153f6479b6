/*
 * Sends route requests and acknowledgements for cached resources through a CommManager and passes
 * each response to a ServiceResponse. onItemSelected must set that model before onFinished creates
 * and starts the sender. The request callbacks and refresh use the sender, so they need onFinished
 * to have run first. As the RouteMessageListener given to the sender, prepareRequest builds an
 * encrypted body, and handleResponse decrypts replies, updates the cached resource and reports a
 * type and status. A session key received through onMessage replaces the default route service
 * URL.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class RouteRequestClient implements ListCallbacks, Refreshable, RouteMessageListener {
    private ServiceResponse responseModel = null;
    private CommManager sender;
    private RsaRc4Cipher cipher = new RsaRc4Cipher();
    /**
     * URL set by onMessage; until then it is null, and route requests use the default service URL.
     */
    private String sessionKey;

    public RouteRequestClient() {
        // The key is generated once, and every request body carries it in encrypted form.
        this.cipher.generateKey();
        this.sessionKey = null;
    }

    @Override
    public void onMessage(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void onFinished() {
        if (this.responseModel == null) {
            throw new RuntimeException("no ServiceResponseModel");
        } else {
            // The sender is created only here, so the request callbacks must not run before
            // onFinished.
            this.sender = new CommManager(this);
            this.sender.start();
            ExecutionFramework.getInstance().addTask(this);
        }
    }

    public void onItemSelected(ServiceResponse model) {
        this.responseModel = model;
    }

    public void onCountChanged(int id) {
        CachedResource resource = CachedResource.findById(id);
        // An unknown id is reported back at once with type 3 and no data.
        if (resource == null) {
            this.responseModel.setResponse(id, 3, -1, null, 0, null, -1);
        } else {
            HttpRequest request = new HttpRequest(id);
            byte type;
            // Type and length are read under the resource's lock, so both come from the same
            // state.
            synchronized (resource) {
                type = resource.getType();
                request.retryCount = resource.getLength();
            }

            request.multiUse = true;
            request.url = this.sessionKey;
            if (request.url == null) {
                request.url = ServiceUrls.getRouteServiceUrl(false);
            }

            // The headers are the required list followed by four entries: message type, request
            // reason (the resource type), user agent and the cipher's tag.
            int length = GatsConstants.requiredHeaders.length;
            request.headerNames = new String[length + 4];
            request.headerValues = new String[length + 4];

            int k;
            for (k = 0; k < length; ++k) {
                request.headerNames[k] = GatsConstants.requiredHeaders[k];
                request.headerValues[k] = GatsConstants.requiredHeaderValues[k];
            }

            request.headerNames[length] = "GATS-MessageType";
            request.headerValues[length] = "RouteRequestMessage";
            request.headerNames[length + 1] = "GATS-RequestReason";
            request.headerValues[length + 1] = String.valueOf(type);
            request.retryCount = resource.getLength();
            request.headerNames[length + 2] = "User-Agent";
            request.headerValues[length + 2] = "Scout (version 2.5.1)/26201022001";
            request.headerNames[length + 3] = "RSA-ID";
            request.headerValues[length + 3] = RsaRc4Cipher.getTag();
            // Names the response headers to collect; handleResponse and applyRouteUrl read the
            // session key and route URL from among them.
            request.expectedHeaders = new String[4];
            request.expectedHeaders[0] = "GATS-Route-Part-URL";
            request.expectedHeaders[1] = "SESSION-KEY";
            request.expectedHeaders[2] = "GATS-ADPVersion";
            request.expectedHeaders[3] = "GATS-MessageType";
            this.sender.enqueue(request);

        }
    }

    public void onScrollChanged(int id) {
        CachedResource resource = CachedResource.findById(id);
        if (resource == null) {
            this.responseModel.setResponse(id, 3, -1, null, 0, null, -1);
        } else {
            HttpRequest request = new HttpRequest(id);
            synchronized (resource) {
                request.url = resource.getValue();
            }

            // With multiUse false, prepareRequest sends the request without building a body.
            request.multiUse = false;
            request.retryCount = -1;
            if (request.url != null && request.url.length() != 0) {
                // The acknowledgement goes to the URL stored in the resource, with every '#'
                // replaced by '0'.
                request.url = request.url.replace('#', '0');
                int length = GatsConstants.shortHeaderNames.length;
                request.headerNames = new String[length + 3];
                request.headerValues = new String[length + 3];

                for (int k = 0; k < length; ++k) {
                    request.headerNames[k] = GatsConstants.shortHeaderNames[k];
                    request.headerValues[k] = GatsConstants.shortHeaderValues[k];
                }

                request.headerNames[length] = "GATS-MessageType";
                request.headerValues[length] = "Acknowledgement";
                request.headerNames[length + 1] = "User-Agent";
                request.headerValues[length + 1] = "Scout (version 2.5.1)/26201022001";
                request.headerNames[length + 2] = "RSA-ID";
                request.headerValues[length + 2] = RsaRc4Cipher.getTag();
                request.expectedHeaders = null;
                this.sender.enqueue(request);
            } else {
                // A missing or empty URL is reported as type 3 without sending anything.
                this.responseModel.setResponse(id, 3, -1, null, 0, null, -1);
            }
        }
    }

    public void onIndexSelected(int id) {
        CachedResource obj = CachedResource.findById(id);
        if (obj != null) {
            // Invalidates the cached entry and cancels this id's request in the sender.
            obj.invalidate();
        }

        this.sender.cancel(id);
    }

    public void refresh() {
        this.sender.shutdown();
    }

    private void applyRouteUrl(DataBlock block) {
        CachedResource resource = CachedResource.findById(block.columnIndex);
        if (resource == null) {
            return;
        } else if (block.rowIndex == -1) {
            if (block.count == 204) {
                resource.invalidate();
            }

        } else if (block.attributes == null) {
            resource.invalidate();
        } else {
            String routeUrl = (String) block.attributes.get("GATS-Route-Part-URL");
            if (routeUrl == null) {
                resource.invalidate();
            } else {
                resource.setValue(routeUrl);
            }
        }
    }

    public boolean prepareRequest(HttpRequest request) {
        // Requests without multiUse, the acknowledgements, go out unchanged.
        if (!request.multiUse) {
            return true;
        } else {
            CachedResource resource = CachedResource.findById(request.txId);
            if (resource == null) {
                return false;
            } else {
                byte[] resourceBytes;
                synchronized (resource) {
                    resourceBytes = resource.toBytes();
                }

                // Returns false when the resource is gone, has no bytes or the cipher fails,
                // leaving request.body unset.
                if (resourceBytes == null) {
                    return false;
                } else {
                    resource.readFrom(request);
                    Object unused1 = null;

                    byte[] encryptedKey;
                    try {
                        encryptedKey = this.cipher.getEncryptedKey();
                    } catch (Exception e) {
                        return false;
                    }

                    StringBuffer buffer = new StringBuffer();
                    // The header text is the resource's own header or a fixed '@'-separated line,
                    // followed by the resource's text and an empty line.
                    if (resource.needsRefresh()) {
                        resource.appendHeader(buffer);
                    } else {
                        buffer.append('@').append("TMDE").append('@').append("51");
                        buffer.append('@').append("37").append('@');
                        buffer.append("RouteRequestMessage").append('@').append("\r\n");
                    }

                    resource.appendTo(buffer);
                    buffer.append("\r\n");
                    buffer.append("\r\n");
                    Object unused2 = null;

                    byte[] headerBytes;
                    try {
                        // ISO-8859-1 gives one byte per character.
                        headerBytes = buffer.toString().getBytes("ISO-8859-1");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("ISO-8859-1 encoding not supported");
                    }

                    // The body is the encrypted key, then the encrypted header, then the encrypted
                    // resource bytes. A 64-byte key, 100 header bytes and 300 resource bytes make
                    // 464 bytes, with the header at offset 64 and the resource at 164.
                    request.body = new byte[encryptedKey.length + headerBytes.length + resourceBytes.length];
                    System.arraycopy(encryptedKey, 0, request.body, 0, encryptedKey.length);

                    try {
                        // The RC4 state is reset once, before both cryptInto calls.
                        this.cipher.initRc4State();
                        this.cipher.cryptInto(headerBytes, 0, request.body, encryptedKey.length, headerBytes.length);
                        this.cipher.cryptInto(resourceBytes, 0, request.body, encryptedKey.length + headerBytes.length, resourceBytes.length);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }

                }
            }
        }
    }

    public void handleResponse(DataBlock block) {
        int status = -1;
        int type;
        // Codes 1 to 7 map to types with status -1, and 200 gives type 1. Code 204 gives type 1
        // when rowIndex is -1 and type 2 otherwise. Any other code gives type 2 with the code as
        // status, so 404 yields type 2, status 404.
        switch (block.count) {
            case 1:
                type = 3;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 5;
                break;
            case 5:
                type = 6;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 7;
                break;
            case 200:
                type = 1;
                status = 200;
                break;
            case 204:
                if (block.rowIndex == -1) {
                    type = 1;
                } else {
                    type = 2;
                }

                status = 204;
                break;
            default:
                type = 2;
                status = block.count;
        }

        if (block.attributes != null) {
            String sessionKeyValue = (String) block.attributes.get("SESSION-KEY");
            // An RC4 session-key header means the payload is decrypted in place, with block.flags
            // passed as the length; a failure drops the payload and reports type 4.
            if (sessionKeyValue != null && sessionKeyValue.equals("RC4") && block.payload != null) {
                try {
                    this.cipher.initRc4State();
                    this.cipher.crypt(block.payload, 0, block.flags);
                } catch (Exception e) {
                    block.payload = null;
                    block.flags = 0;
                    type = 4;
                }
            }
        }

        // The cached resource is updated before the model hears of the response.
        this.applyRouteUrl(block);
        this.responseModel.setResponse(block.columnIndex, type, status, block.payload, block.flags, block.attributes, block.rowIndex);
    }

    public void onStateChanged(boolean retry) {
        this.sender.setRetry(retry);
    }
}
