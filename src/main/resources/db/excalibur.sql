-- Schema of the excalibur call-schedule database: one call_context per customer to call, and one
-- call_schedule row per call attempt of that context.
CREATE TABLE IF NOT EXISTS `call_context` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `campaign` VARCHAR(64) NOT NULL,
  `phone_number` VARCHAR(32),
  `order_id` VARCHAR(64),
  `return_id` VARCHAR(64),
  PRIMARY KEY (`id`)
);

CREATE TABLE IF NOT EXISTS `call_schedule` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `context_id` BIGINT NOT NULL,
  `attempt_number` INT NOT NULL,
  `disposition` VARCHAR(64),
  `supposed_end` DATETIME NOT NULL,
  PRIMARY KEY (`id`),
  FOREIGN KEY (`context_id`) REFERENCES `call_context` (`id`)
);
