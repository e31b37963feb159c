#!/bin/sh
# Starts CalendarDC after the build (see README, "Start"). The program reads its files beside its code and from the
# working directory, so it runs in target/ (APP_DIR when run from target/classes). Extra arguments are JVM options.
cd "$(dirname "$0")" || exit 1
REPO=$(pwd)
[ -s target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
if [ -f target/standin/truststore.p12 ]; then
	set -- -Djavax.net.ssl.trustStore="$REPO/target/standin/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit "$@"
fi
cd target && exec java -Djdk.net.hosts.file="$REPO/stubs/standin/server/hosts" "$@" -cp "classes:$(cat classpath.txt)" com.bralevex.calendardc.CalendarDC
