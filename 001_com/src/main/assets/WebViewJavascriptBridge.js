/* Page side of the activity SDK's js bridge (injected by BridgeUtils.loadBridgeJs once the page has loaded).
   callHandler(name, data, cb) queues a message and pings the app with yy://__QUEUE_MESSAGE__/; the app then
   runs _fetchQueue(), which hands the queue back as yy://return/_fetchQueue/<encoded json array>. The app's
   messages arrive through _handleMessageFromNative(json): a reply (responseId) goes to the waiting callback,
   a call (handlerName) to the handler the page registered. */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var handlers = {};
    var nextId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function send(message, callback) {
        if (callback) {
            var id = 'cb_' + (nextId++) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        _fetchQueue: function () {
            var json = JSON.stringify(queue);
            queue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);
        },
        _handleMessageFromNative: function (json) {
            setTimeout(function () {
                var message = JSON.parse(json);
                if (message.responseId) {
                    var callback = callbacks[message.responseId];
                    delete callbacks[message.responseId];
                    if (callback) {
                        callback(message.responseData);
                    }
                    return;
                }
                var reply = function (data) {
                    if (message.callbackId) {
                        send({responseId: message.callbackId, responseData: data});
                    }
                };
                var handler = handlers[message.handlerName];
                if (handler) {
                    handler(message.data, reply);
                }
            });
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    ready.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(ready);
})();
