#!/usr/bin/env bash
# Self-check of the API stand-in (server.ApiServer): compiles it into a temp dir, starts it over
# HTTPS on a free port, walks the main flows with curl, and stops it. Exit code = number of failures.
# Needs: javac/java (8+), curl, Gson 2.8.9 in ~/.m2 (or GSON_JAR=...).
set -u
HERE="$(cd "$(dirname "$0")" && pwd)"
GSON_JAR="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}"
CERT="$HERE/../../src/main/assets/*.friday.tw.crt"
OUT="$(mktemp -d /tmp/apistub.XXXXXX)"
javac --release 8 -encoding UTF-8 -cp "$GSON_JAR" -d "$OUT/classes" "$HERE"/src/server/*.java 2>&1 | grep -v '^warning: \[options\]' || true
java -Dfriday.stub.home="$HERE" -cp "$OUT/classes:$GSON_JAR" server.ApiServer 0 > "$OUT/server.log" 2>&1 &
PID=$!
trap 'kill $PID 2>/dev/null' EXIT
for _ in $(seq 50); do grep -q listening "$OUT/server.log" && break; sleep 0.2; done
BASE=$(sed -n 's/.*listening: \([^ ]*\).*/\1/p' "$OUT/server.log")
A="$BASE/api/app/v3"
C=(curl -sS --cacert "$CERT")   # verifies the chain and the 127.0.0.1 SAN with the app's own asset
FAIL=0
check() { # name, text, expected substring
  if [[ "$2" == *"$3"* ]]; then echo "ok   $1"; else echo "FAIL $1: expected [$3] in: ${2:0:300}"; FAIL=$((FAIL+1)); fi
}
field() { sed -n "s/.*\"$1\":\"\([^\"]*\)\".*/\1/p" <<<"$2"; }

R=$("${C[@]}" "$A/system/update");                            check "system/update over TLS" "$R" '"forceUpdate":false'
R=$("${C[@]}" "$A/system/id?firstTime=1&timeout=");           check "system/id" "$R" '"uniqueId":"U'
U=$(field uniqueId "$R"); T=$(field timeout "$R")
R=$("${C[@]}" "$A/system/id?firstTime=0&timeout=$T");         check "system/id keeps the cart" "$R" "\"uniqueId\":\"$U\""
LOC=$("${C[@]}" -o /dev/null -w '%{redirect_url}' "$BASE/mobile/login?redirectUrl=http%3A%2F%2Fshop.example%2Fmember%2Flogin&account=demo@friday.example&password=demo1234")
check "SSO stand-in redirects with token" "$LOC" 'http://shop.example/member/login?token=tt-'
TT=${LOC##*token=}
R=$("${C[@]}" -X POST -d "{\"teltatroToken\":\"$TT\"}" "$A/login");  check "POST /login" "$R" '"fridayToken":"ft-'
FT=$(field fridayToken "$R")
R=$("${C[@]}" -w ' %{http_code}' -X POST -d '{"teltatroToken":"forged"}' "$A/login"); check "POST /login refuses forged token" "$R" '"code":"100102","message"'
R=$("${C[@]}" -w ' %{http_code}' "$A/member");                check "GET /member without token is 403" "$R" ' 403'
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" "$A/member");              check "GET /member" "$R" '"gender":"male"'
FB=$("${C[@]}" -d 'account=amy@friday.example&password=amy5678' "$BASE/facebook/oauth/access_token")
R=$("${C[@]}" -X POST -d "{\"fbAccessToken\":\"$(field access_token "$FB")\"}" "$A/fbLogin"); check "Facebook stand-in + POST /fbLogin" "$R" '"fridayToken":"ft-'
R=$("${C[@]}" "$A/home/templateGroup/1?templateGroupId=1");   check "home template group products" "$R" '"saleNo":"S0001"'
R=$("${C[@]}" "$A/shop/101?sortName=salePrice&sortMethod=ASC&currentPage=1&pageSize=1"); check "shop list sorted+paged" "$R" '"totalPage":14,"currentPage":1,"activityTitle":"","shopName":"3C","midName":"","data":[{"saleNo":"S0103"'
R=$("${C[@]}" -G --data-urlencode "keyword=藍牙 耳機" "$A/search"); check "search" "$R" '"totalRow":1'
R=$("${C[@]}" "$A/sale/S0003");                               check "sale with two spec levels" "$R" '"lv2":{"title":"尺寸"'
H=(-H "UNIQUEID: $U" -H "FRIDAYAUTH: $FT")
R=$("${C[@]}" "${H[@]}" -X POST -d '{"saleNo":"S0001","shippingMethodId":1,"amount":2,"specificationItem":[{"comboProductNo":"CS0001","comboProductSpecificationId":"11001","amount":2,"comboType":0},{"comboProductNo":"G001","comboProductSpecificationId":"91001","amount":1,"comboType":3}]}' "$A/cart")
check "POST /cart" "$R" '"cartType":"1","cartId":"'
CID=$(field cartId "$R")
R=$("${C[@]}" "${H[@]}" -X POST -d '{"saleNo":"S0001","shippingMethodId":1,"amount":9,"specificationItem":[{"comboProductNo":"CS0001","comboProductSpecificationId":"11002","amount":9,"comboType":0},{"comboProductNo":"G001","comboProductSpecificationId":"91001","amount":1,"comboType":3}]}' "$A/cart")
check "POST /cart over the limit is CART_026" "$R" '"code":"CART_026"'
R=$("${C[@]}" "${H[@]}" -X POST -d '{"saleNo":"S0007","shippingMethodId":1,"amount":1,"specificationItem":[{"comboProductNo":"CS0007","comboProductSpecificationId":"17001","amount":1,"comboType":0}]}' "$A/cart")
check "POST /cart of an ended sale is CART_027" "$R" '"code":"CART_027"'
R=$("${C[@]}" "${H[@]}" "$A/cart/count");                    check "cart count" "$R" '"totalItem":"1"'
R=$("${C[@]}" "${H[@]}" "$A/carts?type=1");                   check "GET /carts" "$R" '"detail":{"subtotal":"4980","discount":"0","voucher":"0","total":"4980"}'
SN=$(grep -o '"couponSerialNo":"SN[0-9]*","couponName":"滿千折百"' <<<"$R" | sed 's/.*"couponSerialNo":"\(SN[0-9]*\)".*/\1/')
R=$("${C[@]}" "${H[@]}" -X PUT -d "{\"makeOrder\":false,\"cartType\":\"1\",\"data\":[{\"updateId\":\"3\",\"cartId\":\"$CID\",\"couponSerialNo\":\"$SN\"}]}" "$A/cart/update")
check "apply coupon" "$R" '"status":"success"'
R=$("${C[@]}" "${H[@]}" "$A/carts?type=1");                   check "coupon in totals" "$R" '"discount":"100","voucher":"0","total":"4880"'
R=$("${C[@]}" "${H[@]}" -X PUT -d '{"makeOrder":true,"cartType":"1","data":[]}' "$A/cart/update"); check "checkout" "$R" '"lastTimePaymentMethodId":"1"'
ORDER="{\"cartId\":\"$CID\",\"paymentMethodId\":\"1\",\"voucher\":\"0\",\"name\":\"王小明\",\"email\":\"demo@friday.example\",\"mobile\":\"0912345678\",\"address\":{\"county\":\"台北市\",\"area\":\"中正區\",\"code\":\"100\",\"address\":\"重慶南路一段100號\"},\"creditCode\":\"CARD\",\"creditDate\":{\"year\":\"2099\",\"month\":\"12\"},\"creditPin\":\"123\",\"purchaserSame\":true,\"invoice\":{\"invoiceType\":\"0\"}}"
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" -X POST -d "${ORDER/CARD/4111111111111112}" "$A/purchase/order"); check "order refused (bad card)" "$R" '"orderTransactionStatus":"fail"'
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" -X POST -d "${ORDER/CARD/4111111111111111}" "$A/purchase/order"); check "order placed" "$R" '"orderTransactionStatus":"processing"'
TX=$(field orderTransactionNo "$R")
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" "$A/purchase/order/$TX");  check "order polled" "$R" '"orderTransactionStatus":"success"'
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" "$A/purchase/order/detail/$TX"); check "order detail" "$R" '"paidAmount":"4880"'
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" "$A/orders?history=0&page=1&perPage=10"); check "orders list" "$R" "\"orderTransactionNo\":\"$TX\""
R=$("${C[@]}" "${H[@]}" "$A/cart/count");                    check "ordered lines left the cart" "$R" '"totalItem":"0"'
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" "$A/purchase/convience");  check "store picker URLs" "$R" "\"family\":\"$BASE/store/family\""
R=$("${C[@]}" -H "FRIDAYAUTH: $FT" -X POST "$A/member/logout"); check "logout" "$R" '"status":"success"'
R=$("${C[@]}" -w ' %{http_code}' -H "FRIDAYAUTH: $FT" "$A/member"); check "token dead after logout" "$R" ' 403'
echo "$FAIL failure(s); server log: $OUT/server.log"
exit $FAIL
