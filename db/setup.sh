#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, creates the databases
# formdef (the application's) and formdef_test (the tests'), their user and the schema. Safe to run twice.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
for db in formdef formdef_test; do
    mariadb -e "CREATE DATABASE IF NOT EXISTS $db DEFAULT CHARACTER SET utf8mb4;
        CREATE USER IF NOT EXISTS 'formdef'@'localhost' IDENTIFIED BY 'formdef';
        GRANT ALL ON $db.* TO 'formdef'@'localhost';"
    mariadb "$db" < src/main/resources/schema.sql
done
