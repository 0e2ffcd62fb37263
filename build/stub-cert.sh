#!/bin/bash
# Build step (run by Maven before the tests): a self-signed certificate for the backend stand-in,
# naming every host of stubs/hosts, in target/stubs/server.p12, and a trust store holding it.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stubs; mkdir -p $D
[ -f $D/trust.p12 ] && [ $D/trust.p12 -nt stubs/hosts ] && exit 0
rm -f $D/server.p12 $D/trust.p12 $D/server.cer
san=$(awk '!/^#/ && NF>1 {print "dns:" $2}' stubs/hosts | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san" -keystore $D/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore $D/server.p12 -storepass changeit -file $D/server.cer
keytool -importcert -noprompt -alias stub -file $D/server.cer -keystore $D/trust.p12 -storetype PKCS12 -storepass changeit
