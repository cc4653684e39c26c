#!/bin/sh
# Stand-in for a browser / desktop opener, for machines that have none (tests, CI).
# The browser service runs "<browser path> <url>"; with the browser path set to
#   sh stubs/bin/record-url.sh <log file>
# this appends the URL it is given as one line to <log file> instead of showing it.
printf '%s\n' "$2" >> "$1"
