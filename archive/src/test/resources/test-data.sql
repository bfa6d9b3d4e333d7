-- Rows the tests need, loaded after src/main/sql/schema.sql:
-- the user of SettingsTest, the names of modes, retentions, severities and states,
-- a user for getUserFullName, and an engine with a group, channels and samples of the last hour.
CREATE USER IF NOT EXISTS 'archive'@'127.0.0.1' IDENTIFIED BY '<password>';
GRANT ALL ON archive.* TO 'archive'@'127.0.0.1';
GRANT SELECT ON oper.* TO 'archive'@'127.0.0.1';

USE archive;
INSERT INTO smpl_mode VALUES (1, 'Monitor', 'Store each change'), (2, 'Scan', 'Store at a fixed period');
INSERT INTO retent VALUES (1, 'Forever'), (2, 'Months');
INSERT INTO severity VALUES (1, 'OK'), (2, 'MINOR'), (3, 'MAJOR'), (4, 'INVALID');
INSERT INTO status VALUES (1, 'NO_ALARM'), (2, 'HIHI'), (3, 'LOLO');
INSERT INTO oper.employee_v VALUES ('jdoe', 'Jane', 'Doe');

INSERT INTO smpl_eng VALUES (1, 'Demo', 'Demo engine', 'http://localhost:4812/main');
INSERT INTO chan_grp VALUES (1, 'Demo Group', 'Demo channels', 1);
INSERT INTO channel VALUES (1, 'demo:ramp', 'Ramp', 1, 1, 0.1, 1.0, 1, 0),
                           (2, 'demo:wave', 'Waveform', 1, 2, 0, 10.0, 1, 0);
INSERT INTO sample (channel_id, smpl_time, severity_id, status_id, float_val)
  VALUES (1, NOW() - INTERVAL 1 HOUR, 1, 1, 1.0), (1, NOW() - INTERVAL 30 MINUTE, 1, 1, 2.0),
         (2, NOW() - INTERVAL 10 MINUTE, 1, 1, 3.0);
