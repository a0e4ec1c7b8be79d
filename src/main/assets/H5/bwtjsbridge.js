/* The page side of BWTJSBridge in the YX container: a call is
   prompt("BWTJSBridge://<module>:<id>/<method>?<json>"); the app answers through
   BWTJSBridge.onComplete(id, {code, msg, errCode, result}), code 1 meaning success. An id stays
   registered, so events the page listens for answer it again. */
(function () {
    var seq = 0, pending = {};
    window.BWTJSBridge = {
        call: function (module, method, params, done) {
            var id = ++seq;
            pending[id] = done || function () {};
            var failed = prompt('BWTJSBridge://' + module + ':' + id + '/' + method + '?'
                + encodeURIComponent(JSON.stringify(params || {})));
            if (failed) {
                delete pending[id];
                (done || function () {})({code: 0, msg: failed});
            }
        },
        onComplete: function (id, answer) {
            if (pending[id]) {
                pending[id](answer);
            }
        }
    };
    /* The app hands its values after "#/": "?a=1&b=2", or a bare status first ("0&userId=..."). */
    window.pageParams = function () {
        var out = {}, query = location.hash.replace(/^#\/?\??/, '');
        query.split('&').forEach(function (pair, i) {
            if (!pair) return;
            var at = pair.indexOf('=');
            if (at < 0 && i === 0) out.status = decodeURIComponent(pair);
            else if (at > 0) out[decodeURIComponent(pair.slice(0, at))] = decodeURIComponent(pair.slice(at + 1));
        });
        return out;
    };
    /* A failure's text: the SDK modules send {"resultCode", "resultMsg"} as the message. */
    window.failText = function (answer, fallback) {
        try {
            return JSON.parse(answer.msg).resultMsg || fallback;
        } catch (e) {
            return answer.msg || fallback;
        }
    };
    window.STATUS_TEXT = {
        '1': '乘车码服务尚未初始化', '2': '请先登录', '3': '暂不能开通乘车码服务', '4': '缺少用户编号',
        '5': '缺少手机号', '6': '缺少城市或乘车卡信息', '7': '缺少服务期限'
    };
})();
